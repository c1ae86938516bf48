// Stand-in for the multi-image-selector library (not served by any registry): lists the image
// files under the device's Pictures and DCIM folders, lets the user tick them and returns their
// paths. No camera entry is offered, so "show_camera" is not read, and every caller asks for
// multi-select ("select_count_mode" 1), so that is the one mode.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MultiImageSelectorActivity extends Activity {

    private static final String EXTRA_SELECT_COUNT = "max_select_count";
    private static final String EXTRA_RESULT = "select_result";

    private final List<String> paths = new ArrayList<>();
    private ListView listView;
    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the count extra is read here. The library's "default_list" of paths chosen before
        // is ignored, so no row starts ticked.
        maxCount = getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        TextView empty = new TextView(this);
        empty.setText("No images in Pictures or DCIM");
        empty.setPadding(32, 32, 32, 32);
        root.addView(empty, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        listView.setEmptyView(empty);
        Button done = new Button(this);
        done.setText("Done");
        root.addView(done, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listView.getCheckedItemCount() > maxCount) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(MultiImageSelectorActivity.this,
                            "At most " + maxCount + " images", Toast.LENGTH_SHORT).show();
                }
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> picked = new ArrayList<>();
                for (int i = 0; i < paths.size(); i++) {
                    if (listView.isItemChecked(i)) {
                        picked.add(paths.get(i));
                    }
                }
                finishWith(picked);
            }
        });

        // Images are found by walking Pictures and DCIM for image file names. The library instead
        // asks the device's media store, so pictures kept in other folders show up there but not
        // here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> found = new ArrayList<>();
                scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), found);
                scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), found);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        paths.addAll(found);
                        // Each row shows only the file path as text, where the library shows a
                        // grid of thumbnails.
                        listView.setAdapter(new ArrayAdapter<>(MultiImageSelectorActivity.this,
                                android.R.layout.simple_list_item_multiple_choice, paths));
                    }
                });
            }
        }).start();
    }

    private void finishWith(List<String> picked) {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, new ArrayList<>(picked));
        setResult(RESULT_OK, data);
        finish();
    }

    private static void scan(File dir, List<String> found) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                if (!name.startsWith(".")) {
                    scan(file, found);
                }
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".webp") || name.endsWith(".gif")) {
                found.add(file.getAbsolutePath());
            }
        }
    }
}
