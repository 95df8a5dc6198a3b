/*
 * Build step, run by Maven before compiling (java build/Prepare.java target). Maven puts no AAR on
 * a class path, so this unpacks the classes of every AAR listed in target/aars.txt into
 * target/classes, renaming SlidingUpPanelLayout's old support-library references to androidx. It
 * then makes R and the resource package with Debian's aapt2, and writes the test_config.properties
 * that tells Robolectric where they are.
 */

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Prepare runs once per build from main, in a fixed order: each listed AAR is read as a zip
 * stream, its jars go through unpackJar and their class files through rename, and its res entries
 * are copied to a numbered folder and compiled by aapt2. The link command grows as AARs are read,
 * one -R per AAR that has resources, then the app's own resources, assets and the collected
 * package names, and it runs only after every AAR is done. run executes each aapt2 step and stops
 * the build at the first failure. The properties file is written last and names what the link
 * produced.
 */
public class Prepare {
    /**
     * Pairs are applied in order as plain substring replacements to every constant-pool string, so
     * descriptors such as Landroid/support/v4/view/ViewCompat; change too, and the RecyclerView
     * entry also catches its inner classes like RecyclerView$Adapter.
     */
    static final String[][] RENAMES = {
            {"android/support/v4/view/", "androidx/core/view/"},
            {"android/support/v4/widget/", "androidx/core/widget/"},
            {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"}};
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        Path target = Paths.get(args[0]).toAbsolutePath();
        Path classes = target.resolve("classes");
        Path res = target.resolve("aar-res");
        List<String> aars = new ArrayList<>();
        // trim drops the file's trailing newline, so the last path has no line break in it.
        for (String aar : Files.readString(target.resolve("aars.txt")).trim().split(File.pathSeparator)) {
            aars.add(aar);
        }
        // Lowest dependencies are listed last: their resources go first, the app's last.
        Collections.reverse(aars);
        // With --auto-add-overlay a later -R overrides an earlier one, which is why the order of
        // the -R options added below matters.
        List<String> link = new ArrayList<>(List.of("aapt2", "link", "--auto-add-overlay",
                "-I", FRAMEWORK, "--manifest", Paths.get("src/main/AndroidManifest.xml").toAbsolutePath().toString(),
                "--custom-package", "com.belnolix.tuneliveradio", "--java", target.resolve("generated-sources/r").toString(),
                "-o", target.resolve("resources.ap_").toString()));
        StringBuilder packages = new StringBuilder();
        int n = 0;
        for (String aar : aars) {
            // Each AAR gets its own numbered folder, so two AARs with the same resource path do
            // not overwrite each other before compiling.
            Path dir = res.resolve(String.valueOf(n++));
            String pkg = null;
            boolean hasR = false;
            try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(Paths.get(aar)))) {
                for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                    String name = e.getName();
                    // && binds tighter than ||, so this matches classes.jar or any jar under
                    // libs/; the nested jar is read fully into memory because the outer stream can
                    // only move forward.
                    if (name.equals("classes.jar") || name.startsWith("libs/") && name.endsWith(".jar")) {
                        unpackJar(new ZipInputStream(new ByteArrayInputStream(zip.readAllBytes())), classes);
                    } else if (name.startsWith("res/") && !e.isDirectory()) {
                        Files.createDirectories(dir.resolve(name).getParent());
                        Files.write(dir.resolve(name), zip.readAllBytes());
                    } else if (name.equals("AndroidManifest.xml")) {
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(zip.readAllBytes(), StandardCharsets.UTF_8));
                        // An AAR whose manifest has no package attribute leaves pkg null and adds
                        // no R package.
                        pkg = m.find() ? m.group(1) : null;
                    } else if (name.equals("R.txt")) {
                        // An empty R.txt means the library declares no resources, so its package
                        // gets no R class.
                        hasR = zip.readAllBytes().length > 0;
                    }
                }
            }
            // Only AARs that held res entries are compiled and linked.
            if (Files.isDirectory(dir.resolve("res"))) {
                run("aapt2", "compile", "--dir", dir.resolve("res").toString(), "-o", dir + ".zip");
                link.add("-R");
                link.add(dir + ".zip");
            }
            if (hasR && pkg != null) {
                // Names are joined with colons, for example "a.b:c.d", the form --extra-packages
                // takes.
                packages.append(packages.length() == 0 ? "" : ":").append(pkg);
            }
        }
        // The app's resources are compiled and added last, so they override any library resource
        // of the same name.
        run("aapt2", "compile", "--dir", "src/main/res", "-o", res.resolve("app.zip").toString());
        link.addAll(List.of("-R", res.resolve("app.zip").toString(), "--extra-packages", packages.toString()));
        if (Files.isDirectory(Paths.get("src/main/assets"))) {
            link.addAll(List.of("-A", "src/main/assets"));
        }
        run(link.toArray(new String[0]));
        // Written under classes so the file sits on the test class path where Robolectric looks it
        // up.
        Path config = classes.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + Paths.get("src/main/AndroidManifest.xml").toAbsolutePath()
                + "\nandroid_resource_apk=" + target.resolve("resources.ap_")
                + "\nandroid_custom_package=com.belnolix.tuneliveradio\n");
    }

    static void unpackJar(ZipInputStream jar, Path classes) throws IOException {
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            // META-INF entries are skipped so every jar's manifest and signature files do not land
            // in classes; other entries with the same path overwrite earlier ones.
            if (e.isDirectory() || e.getName().startsWith("META-INF/")) {
                continue;
            }
            byte[] bytes = jar.readAllBytes();
            if (e.getName().endsWith(".class")) {
                bytes = rename(bytes);
            }
            Path out = classes.resolve(e.getName());
            Files.createDirectories(out.getParent());
            Files.write(out, bytes);
        }
    }

    /** Rewrites the class file's constant pool strings with RENAMES; the rest is copied. */
    static byte[] rename(byte[] bytes) throws IOException {
        // ISO-8859-1 maps each byte to one char, so this byte search finds the prefix exactly and
        // leaves untouched classes as they are.
        if (!new String(bytes, StandardCharsets.ISO_8859_1).contains("android/support/")) {
            return bytes;
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        // Magic number, then minor and major version, copied unchanged.
        out.writeInt(in.readInt());
        out.writeInt(in.readInt());
        // Pool entries are numbered from 1 to count - 1, so the loop starts at 1.
        int count = in.readUnsignedShort();
        out.writeShort(count);
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1:
                    // Reading as ISO-8859-1 keeps one char per byte, so s.length() below is the
                    // byte length written back.
                    String s = new String(in.readNBytes(in.readUnsignedShort()), StandardCharsets.ISO_8859_1);
                    for (String[] r : RENAMES) {
                        s = s.replace(r[0], r[1]);
                    }
                    out.writeShort(s.length());
                    out.write(s.getBytes(StandardCharsets.ISO_8859_1));
                    break;
                case 5: case 6:
                    out.write(in.readNBytes(8));
                    // Long and Double entries fill two pool slots, so the index skips one.
                    i++;
                    break;
                case 7: case 8: case 16: case 19: case 20:
                    // Class, String, MethodType, Module and Package hold a single 2-byte index.
                    out.write(in.readNBytes(2));
                    break;
                case 15:
                    // MethodHandle: a 1-byte kind and a 2-byte index.
                    out.write(in.readNBytes(3));
                    break;
                default:
                    // The remaining tags, such as Integer, Float, the member refs, NameAndType and
                    // the dynamic entries, are 4 bytes long.
                    out.write(in.readNBytes(4));
            }
        }
        // The rest of the class refers to the pool by index, and the count is unchanged, so it is
        // copied as is.
        out.write(in.readAllBytes());
        return buffer.toByteArray();
    }

    static void run(String... command) throws IOException, InterruptedException {
        // inheritIO sends aapt2's output into the build's own log.
        Process p = new ProcessBuilder(command).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IOException("failed: " + String.join(" ", command));
        }
    }
}
