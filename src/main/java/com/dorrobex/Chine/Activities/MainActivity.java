/*
 * Loads every video from the media store into the shared static list, then, on a first load, puts
 * the video list fragment in the window's content area with the launching intent's extras as its
 * arguments.
 */
package com.dorrobex.Chine.Activities;

import android.app.Activity;
import android.os.Bundle;

import com.dorrobex.Chine.Fragments.VideosListFragment;
import com.dorrobex.Chine.Models.Video;
import com.dorrobex.Chine.Utils.VideosAndFoldersUtility;

import java.util.List;

public class MainActivity extends Activity {

    public static List<Video> videos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        loadVideosAndFoldersList(false);
    }

    public void loadVideosAndFoldersList(boolean refresh) {

        videos = (new VideosAndFoldersUtility(this)).fetchAllVideos();

        // With refresh true only the static list is reloaded, and the fragment already shown stays
        // in place.
        if (!refresh) {

            VideosListFragment fragment = VideosListFragment.newInstance();
            fragment.setArguments(getIntent().getExtras());

            getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    public void setActionBarTitle(String title) {
        getActionBar().setTitle(title);
    }
}
