/*
 * Picks a file. onCreate wires the list and the back button, then calls show on the starting
 * folder. show rebuilds the entries list and the row texts in step, so a tapped row's index
 * selects the matching File. Tapping a folder calls show again; tapping a file sets RESULT_OK with
 * its absolute path and finishes. The back button finishes and leaves the default canceled result.
 */
package com.google.android.exoplayer2.demo.ijk.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.exoplayer2.demo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks a file: it opens on the folder in the extra "path", lists its folders and then its files,
 * goes into a folder or up with "..", and returns the chosen file in "path".
 */
public class FileListActivity extends Activity {

    /**
     * Entry i is the File behind row i, including the parent at row 0 when there is one.
     */
    private final List<File> entries = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sort_list);
        String path = getIntent().getStringExtra("path");
        ListView list = findViewById(R.id.list_dialog);
        list.setOnItemClickListener((parent, view, i, id) -> {
            File chosen = entries.get(i);
            if (chosen.isDirectory()) {
                show(chosen);
            } else {
                setResult(RESULT_OK, new Intent().putExtra("path", chosen.getAbsolutePath()));
                finish();
            }
        });
        findViewById(R.id.backButton).setOnClickListener(v -> finish());
        // Without the extra, the picker starts at the filesystem root.
        show(new File(path == null ? "/" : path));
    }

    private void show(File dir) {
        entries.clear();
        List<String> names = new ArrayList<>();
        // The root has no parent, so it gets no ".." row.
        if (dir.getParentFile() != null) {
            entries.add(dir.getParentFile());
            names.add("..");
        }
        // listFiles returns null when the folder can't be listed, which leaves only the ".." row.
        File[] files = dir.listFiles();
        if (files != null) {
            // Folders come first, then files, and names within each compare ignoring case; for
            // example the folder "b/" comes before the file "A.txt", and the folder "a/" before
            // "B/".
            Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1)
                    : a.getName().compareToIgnoreCase(b.getName()));
            for (File file : files) {
                entries.add(file);
                names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
            }
        }
        ((TextView) findViewById(R.id.title)).setText(dir.getAbsolutePath());
        ((ListView) findViewById(R.id.list_dialog)).setAdapter(
                new ArrayAdapter<>(this, R.layout.sort_list_item, R.id.sort_list_item_tv, names));
    }
}
