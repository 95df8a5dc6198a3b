/*
 * Lists the regular files in the folder named by MainActivity.path, in the reverse of the order
 * listFiles returns them, and shows them through a Music_adapter or shows a no-data message when
 * none are found.
 */
package com.belnolix.tuneliveradio.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnolix.tuneliveradio.R;
import com.belnolix.tuneliveradio.activity.MainActivity;
import com.belnolix.tuneliveradio.adapters.Music_adapter;
import com.belnolix.tuneliveradio.utils.Result_Model;

import java.io.File;
import java.util.ArrayList;

public class RecordingFragment extends Fragment {
    View view;
    TextView No_Data;
    ArrayList<Result_Model> list = new ArrayList<Result_Model>();
    RecyclerView recycler_main;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recording, container, false);


        recycler_main = view.findViewById(R.id.record_list);
        No_Data = view.findViewById(R.id.no_data);

        recycler_main.setLayoutManager(new LinearLayoutManager(getActivity()));


        list.clear();
        listRecordings();
        return view;
    }

    private void listRecordings() {
        // Replaced by a fresh ArrayList on every scan, so each view creation rereads the folder
        // from scratch.
        list = new ArrayList<>();
        File directory = new File(MainActivity.path);
        Log.d("directory", directory.getName());

        // listFiles returns null when the path is not a readable directory, and that case falls
        // through to the empty branch below.
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                // Only regular files are listed, so subdirectories are skipped.
                if (file.isFile()) {
                    Result_Model result_model = new Result_Model();
                    // Each entry stores the file's absolute path as its stream URL and the file
                    // name as its title, with a fixed logo name and the Record value set.
                    result_model.setStream_url(file.getAbsolutePath());
                    result_model.setPost_title(file.getName());
                    result_model.setLogo("temp.png");
                    result_model.setRecord("Record");
                    // Inserting at index 0 reverses the listFiles order, which the platform does
                    // not guarantee to be sorted.
                    list.add(0, result_model);
                }

            }
        }

        if (list.isEmpty()) {
            No_Data.setVisibility(View.VISIBLE);
            recycler_main.setVisibility(View.GONE);
        } else {
            No_Data.setVisibility(View.GONE);
            // A new adapter is created on each scan and given the newly built list.
            Music_adapter mAdapter = new Music_adapter(getActivity(), list);
            recycler_main.setAdapter(mAdapter);

        }

    }
}
