/*
 * Shows a scrollable list of videos, either those of one folder named in the fragment arguments or
 * the shared list held by MainActivity, with a banner ad below. Taps are not read through item
 * click listeners; a gesture detector watches touches on the RecyclerView and turns single taps
 * into playback and long presses into a contextual action mode with multi-selection. The action
 * mode then offers play, a details dialog and deletion. Deletion removes rows at once and then
 * deletes the records on a background task, after which MainActivity reloads its lists.
 */
package com.dorrobex.Chine.Fragments;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorrobex.Chine.Activities.MainActivity;
import com.dorrobex.Chine.Activities.VideoPlayerActivity;
import com.dorrobex.Chine.Adapters.VideosAdapter;
import com.dorrobex.Chine.Models.Video;
import com.dorrobex.Chine.R;
import com.dorrobex.Chine.Utils.MyRecyclerView;
import com.dorrobex.Chine.Utils.TheUtility;
import com.dorrobex.Chine.Utils.VideosAndFoldersUtility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own touch listener, click handler and action mode callback, so all three paths share
 * the actionMode, videos and videosAdapter fields.
 */
public class VideosListFragment extends Fragment implements RecyclerView.OnItemTouchListener,
        View.OnClickListener, ActionMode.Callback {

    private Context context;
    private View view;
    private AdView adView;
    private VideosAdapter videosAdapter;
    /**
     * Replaced in onCreateView, either by a fresh folder query or by the static
     * MainActivity.videos list, which is then shared rather than owned here.
     */
    private List<Video> videos = new ArrayList<>();
    private MyRecyclerView rvVideos;

    /**
     * Non-null only while the selection action mode is showing; taps select items when it is set
     * and play videos when it is null.
     */
    private ActionMode actionMode;
    private GestureDetectorCompat gestureDetector;
    /**
     * Holds the fragment arguments; null means the all-videos view, and onResume uses the same
     * null check to pick the action bar title.
     */
    private Bundle folderPath;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();

        view = inflater.inflate(R.layout.fragment_videos_list, container, false);

        folderPath = this.getArguments();

        // With arguments present, the "folder_path" key selects which videos are queried;
        // otherwise the list already loaded by MainActivity is reused.
        if (folderPath != null) {
            videos = (new VideosAndFoldersUtility(getActivity())).fetchVideosByFolder(folderPath.getString("folder_path"));
        } else {
            videos = MainActivity.videos;
        }

        // The adapter is given the same list object that playVideo and the action handlers index
        // into, so adapter positions map directly to entries of videos.
        videosAdapter = new VideosAdapter(context,videos);

        rvVideos = (MyRecyclerView) view.findViewById(R.id.rv_videos);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvVideos.setLayoutManager(linearLayoutManager);
        rvVideos.setHasFixedSize(true);
        rvVideos.setAdapter(videosAdapter);
        rvVideos.setLayoutManager(new LinearLayoutManager(context));
        // Touch events are fed to the gesture detector through onInterceptTouchEvent below, which
        // is how item taps and long presses are recognised.
        rvVideos.addOnItemTouchListener(this);
        gestureDetector = new GestureDetectorCompat(context, new RecyclerViewOnGestureListener());

        // Admob

        adView = (AdView) view.findViewById(R.id.adView);

        adView.loadAd(new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("9194746D50F8AE94CAE0CF955B491C20").build());

        return view;

    }

    @Override
    public void onPause() {

        // Ending the action mode here runs onDestroyActionMode, which clears the selection, so a
        // paused screen never comes back in selection mode.
        if (actionMode !=null){
            actionMode.finish();
        }

        if (adView != null) {
            adView.pause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();

        // The folder title comes from the "folder_name" argument; getActivity() is cast to
        // MainActivity, so this fragment must be hosted by that activity.
        if (folderPath !=null){
            ((MainActivity)getActivity()).setActionBarTitle(folderPath.get("folder_name").toString());
        }else {
            ((MainActivity)getActivity()).setActionBarTitle(getResources().getString(R.string.all_videos));
        }

        if (adView != null) {
            adView.resume();
        }
    }

    public static VideosListFragment newInstance(){

        return new VideosListFragment();

    }

    @Override
    public void onClick(View view) {

        if (view==null){
            return;
        }

        switch (view.getId()){

            case R.id.video_item:

                // The row's position in the adapter, or RecyclerView.NO_POSITION (-1) if the view
                // is not bound to one.
                int index = rvVideos.getChildAdapterPosition(view);

                if (actionMode != null){
                    myToggleSelection(index);
                    actionMode.invalidate();

                    // Deselecting the last selected item closes the action mode instead of leaving
                    // an empty selection on screen.
                    if (videosAdapter.getSelectedItemCount() == 0){
                        actionMode.finish();
                    }

                } else {

                    playVideo(index);
                }

                break;
        }

    }

    private void playVideo(int index){

        // Guards against a detached fragment and against NO_POSITION, for example when a tap lands
        // on a row that has no adapter position.
        if (!isAdded() || index < 0){
            return;
        }

        Intent startVideo = new Intent(getActivity(),VideoPlayerActivity.class);

        String videoPath = videos.get(index).getData();

        if (videoPath != null){

            Bundle videoInfo  = new Bundle();
            videoInfo.putInt("video_index",index);
            // The whole list plus the index is passed, so VideoPlayerActivity can move to other
            // videos; this cast needs the List implementation in use to be Serializable.
            videoInfo.putSerializable("video_list", (Serializable) videos);
            startVideo.putExtra("video_info",videoInfo);
            startActivity(startVideo);

        }
    }

    /**
     * Toggles one position in the adapter and shows the new count in the action mode title, e.g. a
     * third selected item gives the selected_count string formatted with 3.
     */
    private void myToggleSelection(int index){

        videosAdapter.toggleSelection(index);
        String title = getString(R.string.selected_count, videosAdapter.getSelectedItemCount());
        actionMode.setTitle(title);
    }
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

        // The detector only observes the event; returning false lets the RecyclerView keep
        // handling scrolling and flings itself.
        gestureDetector.onTouchEvent(e);

        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {

        actionMode.getMenuInflater().inflate(R.menu.menu_cab_videos, menu);

        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {

        // With exactly one item selected the first menu entry is shown, and it is hidden once more
        // are selected; at zero selections visibility is left as it was.
        if (videosAdapter.getSelectedItemCount() == 1){

            menu.getItem(0).setVisible(true);

        } else if (videosAdapter.getSelectedItemCount() > 1){

            menu.getItem(0).setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onActionItemClicked(android.view.ActionMode actionMode, MenuItem menuItem) {

        boolean flag = false;

        // Read once per action, before any dialog opens; the delete button's listener later uses
        // this same captured list of positions.
        final List<Integer> selectedItemPositions = videosAdapter.getSelectedItems();

        switch (menuItem.getItemId()) {

            case R.id.menu_play:

                // Plays the first selected position; the item that starts this is only visible
                // when one item is selected.
                playVideo(selectedItemPositions.get(0));
                flag = true;

                break;

            case R.id.menu_details:

                View v;
                Button btnOk;
                // One selection fills the full detail layout; several selections show only their
                // count and summed size.
                if (videosAdapter.getSelectedItemCount() == 1) {

                    v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_details_video, null);

                    TextView tvVideoTitle = (TextView) v.findViewById(R.id.video_title);
                    TextView tvName = (TextView) v.findViewById(R.id.video_name);
                    TextView tvPath = (TextView) v.findViewById(R.id.video_path);
                    TextView tvDateAdded = (TextView) v.findViewById(R.id.video_date_added);
                    TextView tvMime = (TextView) v.findViewById(R.id.video_mime);
                    TextView tvResolution = (TextView) v.findViewById(R.id.video_resolution);
                    TextView tvDuration = (TextView) v.findViewById(R.id.video_duration);
                    TextView tvSize = (TextView) v.findViewById(R.id.video_size);

                    btnOk = (Button) v.findViewById(R.id.btn_ok);

                    // With a single selection this loop runs once, so the dialog shows that
                    // video's fields.
                    for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {

                        int currPos = selectedItemPositions.get(i);

                        tvVideoTitle.setText(videos.get(currPos).getTitle());
                        tvName.setText(videos.get(currPos).getName());
                        tvPath.setText(videos.get(currPos).getData());
                        tvDateAdded.setText(videos.get(currPos).getDateAdded());
                        tvMime.setText(videos.get(currPos).getMime());
                        tvResolution.setText(videos.get(currPos).getResolution());
                        tvDuration.setText(videos.get(currPos).getDuration());
                        tvSize.setText(videos.get(currPos).getSizeReadable());
                    }

                } else {

                    v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_details_multiple_video, null);

                    final TextView tvTotalSelected = (TextView) v.findViewById(R.id.total_selected);
                    TextView tvSize = (TextView) v.findViewById(R.id.video_size);

                    btnOk = (Button) v.findViewById(R.id.btn_ok);

                    tvTotalSelected.setText("" + videosAdapter.getSelectedItemCount());

                    long totalSize = 0;

                    // Adds the raw sizes as a long before formatting, e.g. selections of 700 and
                    // 300 bytes pass 1000 to humanReadableByteCount.
                    for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {

                        int currPos = selectedItemPositions.get(i);
                        totalSize += videos.get(currPos).getSize();
                    }

                    tvSize.setText(TheUtility.humanReadableByteCount(totalSize, false));
                }

                final Dialog detailsDialog = new Dialog(getActivity(), R.style.CustomDialog);
                detailsDialog.setContentView(v);
                detailsDialog.show();

                // The OK button belongs to whichever layout was inflated above, so one listener
                // closes the dialog in both cases.
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        detailsDialog.dismiss();
                    }
                });

                break;

            case R.id.menu_delete:

                View dv = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_delete, null);

                TextView tvTitle = (TextView) dv.findViewById(R.id.title_text);
                TextView tvMessage = (TextView) dv.findViewById(R.id.message);

                tvTitle.setText(getResources().getString(R.string.delete_video));
                tvMessage.setText(getResources().getString(R.string.this_will_delete_video));

                Button deleteBtnOk = (Button) dv.findViewById(R.id.btn_ok);
                Button btnCancel = (Button) dv.findViewById(R.id.btn_cancel);

                final Dialog deleteDialog = new Dialog(getActivity(), R.style.CustomDialog);

                deleteDialog.setContentView(dv);
                deleteDialog.show();

                deleteBtnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        List<Long> videoIds = new ArrayList<Long>();

                        // Walks the positions from the last to the first, so if they are in
                        // ascending order each removal happens above the positions still to be
                        // read and those indexes stay correct.
                        for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {

                            int currPos = selectedItemPositions.get(i);

                            videoIds.add(videos.get(currPos).get_ID());
                            videosAdapter.removeItem(currPos);
                        }

                        // IDs are collected before the rows are removed, and the actual deletion
                        // runs off the main thread while the list already shows the result.
                        new AsyncDeleteVideos().execute(videoIds);
                        deleteDialog.dismiss();
                        // Finishing the mode triggers onDestroyActionMode, which clears the
                        // remaining selection state.
                        actionMode.finish();
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        deleteDialog.dismiss();
                    }
                });

                flag = true;

                break;
        }

        return flag;
    }

    @Override
    public void onDestroyActionMode(android.view.ActionMode actionMode) {

        // Resetting the field sends later taps back to playback and lets the next long press start
        // a new action mode.
        this.actionMode = null;

        videosAdapter.clearSelections();
    }

    private class RecyclerViewOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * The confirmed callback fires only once the tap cannot be part of a double tap; the view
         * under the touch may be null, which onClick ignores.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            View view = rvVideos.findChildViewUnder(e.getX(),e.getY());
            onClick(view);
            return super.onSingleTapConfirmed(e);

        }

        @Override
        public void onLongPress(MotionEvent e) {

            View view = rvVideos.findChildViewUnder(e.getX(),e.getY());

            // A long press while the action mode is already active, or on empty space, does
            // nothing; selection changes then happen through single taps.
            if (actionMode != null || view == null){
                return;
            }

            // Starts the mode with this fragment as the callback, then selects the pressed row so
            // the mode opens with one item counted in the title.
            actionMode = getActivity().startActionMode(VideosListFragment.this);

            int index = rvVideos.getChildAdapterPosition(view);

            myToggleSelection(index);

            super.onLongPress(e);

        }
    }

    /**
     * Deletes the given video IDs through VideosAndFoldersUtility on a background thread and then
     * reloads MainActivity's data on the main thread.
     */
    public class AsyncDeleteVideos extends AsyncTask<List<Long>,Void,Void> {

        @Override
        protected void onPreExecute() {
        }

        /**
         * Only the first list passed to execute is used; the fragment's context is read from the
         * background thread.
         */
        @SafeVarargs
        @Override
        protected final Void doInBackground(List<Long>... lists) {

            VideosAndFoldersUtility videosAndFoldersUtility = new VideosAndFoldersUtility(context);

            videosAndFoldersUtility.deleteVideos(lists[0]);

            return null;
        }

        /**
         * Runs on the main thread after deletion and casts the stored context to MainActivity to
         * rebuild its video and folder lists with the argument true.
         */
        @Override
        protected void onPostExecute(Void result) {

            ((MainActivity)context).loadVideosAndFoldersList(true);
        }
    }
}
