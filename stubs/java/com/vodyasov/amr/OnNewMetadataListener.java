/* Stand-in for com.vodyasov.amr (not served here): the listener of the ICY metadata reader. */
package com.vodyasov.amr;

import java.util.List;

public interface OnNewMetadataListener {
    void onNewHeaders(String uri, List<String> genres, List<String> metadataInt, List<String> br, List<String> name, List<String> notice);

    void onNewStreamTitle(String uri, String streamTitle);
}
