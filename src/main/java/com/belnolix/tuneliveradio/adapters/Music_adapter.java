/*
 * Shows saved audio files as rows of titles and lets the user play, delete or rename them. A tap
 * passes the whole list and the row's position to MainActivity.SetList and collapses the sliding
 * panel. The menu icon deletes the file at the entry's stream_url, asks the media scanner to
 * rescan that path and removes the entry. A long press opens a dialog that renames the file inside
 * MainActivity.path. The list is the caller's own list, stored by reference, so removals and title
 * or path changes also show up in the caller's list.
 */
package com.belnolix.tuneliveradio.adapters;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.belnolix.tuneliveradio.R;
import com.belnolix.tuneliveradio.activity.MainActivity;
import com.belnolix.tuneliveradio.utils.Result_Model;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;
import java.util.ArrayList;

public class Music_adapter extends RecyclerView.Adapter<Music_adapter.Myvieholder>{

    private Context mContext;
    ArrayList<Result_Model> list;
    /**
     * Row index shared by binding, long press and the rename dialog: every bind overwrites it, a
     * long press sets it to the pressed row, and setAudioName reads it when OK is pressed.
     */
    int pos;

    @SuppressLint("ClickableViewAccessibility")
    public class Myvieholder extends RecyclerView.ViewHolder {

        public View layout;
        public TextView item_name,price;
        ImageView image, menu;

        public Myvieholder(View v) {
            super(v);
            // The whole inflated row is kept so both the tap and the long-press listeners attach
            // to the full item view.
            layout =  v;
            item_name = layout.findViewById(R.id.tital);
            menu = layout.findViewById(R.id.menu);
            image = layout.findViewById(R.id.image);

            // Returning true consumes the long press, so the tap listener set in onBindViewHolder
            // does not also start playback.
            layout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // rename the item that was pressed, not the one bound last
                    int adapterPosition = getAdapterPosition();
                    // NO_POSITION means the holder is not tied to an item at that moment; pos then
                    // keeps the value from the most recent bind.
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        pos = adapterPosition;
                    }
                    setAudioName();
                    return true;
                }
            });
        }
    }



    public Music_adapter(Context mContext, ArrayList<Result_Model> list){
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public Myvieholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.music_list, parent, false);
        return new Myvieholder(layout);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final Myvieholder viewHolder, final int position) {
        pos = position;
        viewHolder.item_name.setText(list.get(position).getPost_title());

        // The tap and delete listeners are set again on every bind, so each one captures the
        // position the row had when it was last bound.
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)(mContext)).SetList(list, position);
                MainActivity.slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });

        viewHolder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Here the stream URL is treated as a local filesystem path, not a network
                // address.
                String stream_url = list.get(position).getStream_url();

                File file = new File(stream_url);
                // isFile is false for a missing path or a directory; the already_delete toast is
                // then shown and the list is left unchanged.
                if (file.isFile()) {
                    file.delete();
                    // From KitKat on, scanFile rescans the deleted path so the media store drops
                    // it, and the callback only logs the result; older versions instead broadcast
                    // ACTION_MEDIA_MOUNTED for the path.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        MediaScannerConnection.scanFile(mContext, new String[]{stream_url}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                Log.i("ExternalStorage", "-> uri=" + uri);
                            }
                        });
                    } else {
                        Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse(stream_url));
                        mContext.sendBroadcast(intent);
                    }
                    // Removing an entry shifts every later entry down by one index;
                    // notifyDataSetChanged rebinds all rows so their captured positions are
                    // refreshed.
                    list.remove(position);
                    notifyItemChanged(position);
                    notifyDataSetChanged();

                    Toast.makeText(mContext, R.string.delete_success, Toast.LENGTH_SHORT).show();
                }

                else {
                    Toast.makeText(mContext, R.string.already_delete, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Builds a dialog with a single text field; Cancel does nothing, and OK renames the file for
     * the entry at pos.
     */
    private void setAudioName(){
        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
        alert.setTitle(R.string.save_recording);
        alert.setMessage(R.string.recaod_name);
        final EditText input = new EditText(mContext);
        alert.setView(input);
        alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String value = input.getText().toString();

                // The typed text becomes the new file name plus ".mp3". For example, typing "talk"
                // for an entry titled "a.mp3" renames MainActivity.path/a.mp3 to
                // MainActivity.path/talk.mp3.
                File file1  = new File(MainActivity.path);
                File file  = new File(file1,list.get(pos).getPost_title());
                File file2  = new File(file1,value+".mp3");
                // When no file has the old name, nothing is renamed, but the list is still
                // refreshed.
                // After a rename the row's entry takes the new name and path, so it shows and plays
                // the renamed file.
                if(file.exists() && file.renameTo(file2)){
                    list.get(pos).setPost_title(file2.getName());
                    list.get(pos).setStream_url(file2.getAbsolutePath());
                }
                notifyItemChanged(pos);
                notifyDataSetChanged();
            }
        });

        alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) { }
        });

        alert.show();
    }

}
