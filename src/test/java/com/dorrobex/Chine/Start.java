/*
 * Lists what the main screen shows for a real directory: every regular file under the directory in
 * the videos system property goes into an in-memory media store, and an optional folder property
 * opens folder mode.
 */
package com.dorrobex.Chine;

import android.content.Intent;
import android.provider.MediaStore;

import com.android.providers.media.MediaProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {

        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // Throws if the videos property is unset, since File rejects a null path.
        File videos = new File(System.getProperty("videos"));
        Files.walk(videos.toPath()).map(Path::toFile).filter(File::isFile)
                .forEach(file -> MainActivityTest.add(file, file.length(), file.lastModified() / 1000, null, 0));

        Intent intent = new Intent();
        String folder = System.getProperty("folder");
        if (folder != null) {
            intent.putExtra("folder_path", new File(videos, folder).getPath()).putExtra("folder_name", folder);
        }

        MainActivityTest app = new MainActivityTest();
        app.show(intent);
        System.out.println(app.activity.getActionBar().getTitle());
        // Only rows laid out as child views are printed, so rows off screen are skipped.
        for (int i = 0; i < app.rv.getChildCount(); i++) {
            System.out.println("  " + app.text(app.rv.getChildAt(i)));
        }
    }
}
