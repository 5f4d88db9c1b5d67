/*
 * Lists device images grouped by album, lets the user mark photos in a grid and hands the marked
 * paths onward. Selection lives in the static PhotoMessage.SELECTED_PHOTOS. onCreate resets that
 * set and seeds it from the incoming list, and the grid's marks toggle it. loadFolders fills
 * folders once, and showFolder points photos at one folder's paths and refreshes the grid.
 * finishWithSelection copies the set out as the result or as EditStatusActivity's input.
 */
package com.renrania.reader.activity.photoselector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.activity.community.EditStatusActivity;
import com.renrania.reader.adapter.photoselector.FolderListAdapter;
import com.renrania.reader.bean.ImageFolderBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.utils.DensityUtils;
import com.renrania.reader.utils.ToastUtils;
import com.renrania.reader.utils.photoselector.PhotoMessage;
import com.renrania.reader.utils.photoselector.PhotoSelectorSetting;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks images from the device's albums for a post. Tapping a photo previews it in
 * PhotoViewActivity; the mark in its corner selects it. The selection goes back as
 * "last_modified_list", or, in jump mode, opens EditStatusActivity with it.
 */
public class PhotoSelectorActivity extends AppCompatActivity {
    /**
     * Request code for PhotoViewActivity; a RESULT_OK under it finishes this screen with the
     * current selection.
     */
    private static final int REQUEST_PREVIEW = 1;
    /**
     * Index 0 is the all-images folder, followed by one folder per album; the list is empty when
     * no readable image was found.
     */
    private final List<ImageFolderBean> folders = new ArrayList<>();
    private List<String> photos = new ArrayList<>();
    /**
     * Passed through unchanged to the preview, the result and EditStatusActivity; it is -1 when
     * the extra is missing.
     */
    private int type;
    private boolean jumpMode;
    private RecyclerView folderList;
    private TextView folderName;
    private Button okButton;
    private PhotoAdapter photoAdapter;

    public static void startActivity(Activity activity, int type, boolean isJump) {
        activity.startActivity(new Intent(activity, PhotoSelectorActivity.class).putExtra("type", type).putExtra("isJump", isJump));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("type", -1);
        jumpMode = getIntent().getBooleanExtra("isJump", false);
        // Cleared first so marks from an earlier session do not carry over, then seeded with the
        // paths the caller already chose.
        PhotoMessage.SELECTED_PHOTOS.clear();
        ArrayList<String> last = getIntent().getStringArrayListExtra(PhotoSelectorSetting.LAST_MODIFIED_LIST);
        if (last != null) {
            PhotoMessage.SELECTED_PHOTOS.addAll(last);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        RecyclerView grid = new RecyclerView(this);
        grid.setLayoutManager(new GridLayoutManager(this, PhotoSelectorSetting.COLUMN_COUNT));
        photoAdapter = new PhotoAdapter();
        grid.setAdapter(photoAdapter);
        // Zero height with weight 1 makes the grid take the space left over by the folder list and
        // the 48 dp bar.
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        folderList = new RecyclerView(this);
        folderList.setLayoutManager(new LinearLayoutManager(this));
        folderList.setVisibility(View.GONE);
        // The folder list has a fixed 300 dp height and stays hidden until the folder name in the
        // bar is tapped, which toggles it.
        root.addView(folderList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(300)));
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        folderName = new TextView(this);
        folderName.setPadding(DensityUtils.dp2px(16), 0, 0, 0);
        folderName.setOnClickListener(v -> folderList.setVisibility(folderList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        bar.addView(folderName, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        okButton = new Button(this);
        okButton.setOnClickListener(v -> finishWithSelection());
        bar.addView(okButton);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(48)));
        setContentView(root);

        loadFolders();
        // With no folders the grid stays empty, and showFolder(0) is skipped because it indexes
        // folders.
        if (folders.isEmpty()) {
            ToastUtils.showToast(this, getString(R.string.get_album_failed));
        } else {
            FolderListAdapter folderAdapter = new FolderListAdapter(this, folders);
            folderAdapter.setOnRecyclerViewItemClickListener((view, position) -> {
                showFolder(position);
                // Redraws the folder rows so only the newly chosen one shows as selected.
                folderList.getAdapter().notifyDataSetChanged();
                folderList.setVisibility(View.GONE);
            });
            folderList.setAdapter(folderAdapter);
            showFolder(0);
        }
        // Runs on both branches, so the button reflects the seeded selection from the start.
        updateOkButton();
    }

    /**
     * Groups the device's images, newest first, into an "all photos" folder and one per album.
     */
    private void loadFolders() {
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // Newest images come first, so every folder built below inherits that order.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // A null cursor leaves folders empty, which onCreate reports with a toast.
        if (cursor == null) {
            return;
        }
        ArrayList<String> all = new ArrayList<>();
        Map<String, ArrayList<String>> albums = new LinkedHashMap<>();
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            // Skips rows that have no path or whose file no longer exists on disk.
            if (path == null || !new File(path).exists()) {
                continue;
            }
            all.add(path);
            // When the album name is null, the name of the parent directory is used instead.
            String album = cursor.getString(1) == null ? new File(path).getParentFile().getName() : cursor.getString(1);
            // LinkedHashMap keeps albums in first-seen order, and because rows come newest first,
            // an album ranks by its newest image. E.g. rows a (X), b (Y), c (X) give all = [a, b,
            // c], X = [a, c] and Y = [b], and the folders come out as all, X, Y.
            if (!albums.containsKey(album)) {
                albums.put(album, new ArrayList<>());
            }
            albums.get(album).add(path);
        }
        cursor.close();
        // No all-images folder is added when nothing survived the filter.
        if (all.isEmpty()) {
            return;
        }
        folders.add(folder("所有图片", all));
        for (Map.Entry<String, ArrayList<String>> album : albums.entrySet()) {
            folders.add(folder(album.getKey(), album.getValue()));
        }
    }

    private ImageFolderBean folder(String name, List<String> paths) {
        ImageFolderBean bean = new ImageFolderBean();
        bean.setFolderName(name);
        bean.setImagePaths(paths);
        bean.setImageCounts(paths.size());
        return bean;
    }

    private void showFolder(int position) {
        for (int i = 0; i < folders.size(); i++) {
            folders.get(i).setSelected(i == position);
        }
        // photos now refers to the list returned by the folder's getImagePaths.
        photos = folders.get(position).getImagePaths();
        folderName.setText(folders.get(position).getFolderName());
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the plain label when nothing is marked, and otherwise the numbered label with the
     * current count.
     */
    private void updateOkButton() {
        okButton.setText(PhotoMessage.SELECTED_PHOTOS.isEmpty() ? getString(R.string.next)
                : getString(R.string.ok_with_number, PhotoMessage.SELECTED_PHOTOS.size()));
    }

    private void finishWithSelection() {
        // Copies the shared set into a list so the extras carry a snapshot rather than the live
        // set.
        ArrayList<String> selected = new ArrayList<>(PhotoMessage.SELECTED_PHOTOS);
        // In jump mode an empty selection only shows a toast and keeps the screen open; otherwise
        // EditStatusActivity starts with the paths and type.
        if (jumpMode) {
            if (selected.isEmpty()) {
                ToastUtils.showToast(this, "请选择图片");
                return;
            }
            startActivity(new Intent(this, EditStatusActivity.class).putExtra("type", type)
                    .putExtra(PhotoSelectorSetting.LAST_MODIFIED_LIST, selected));
        } else {
            // Result mode returns even an empty list, together with type and the full-image flag
            // read from PhotoSelectorSetting.
            setResult(RESULT_OK, new Intent().putExtra(PhotoSelectorSetting.LAST_MODIFIED_LIST, selected).putExtra("type", type)
                    .putExtra(PhotoSelectorSetting.SELECTED_FULL_IMAGE, PhotoSelectorSetting.IS_SELECTED_FULL_IMAGE));
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A confirmed preview ends selection here too. Any other return, including a cancelled
        // preview, redraws the marks and the button from the shared set.
        if (requestCode == REQUEST_PREVIEW && resultCode == RESULT_OK) {
            finishWithSelection();
        } else {
            photoAdapter.notifyDataSetChanged();
            updateOkButton();
        }
    }

    private class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Cells are square: height is the grid width split by the column count, e.g. 1080 px
            // over 3 columns gives 360 px. Before the grid is measured its width is 0, so 120 dp
            // is used instead.
            int size = parent.getWidth() / PhotoSelectorSetting.COLUMN_COUNT;
            FrameLayout cell = new FrameLayout(parent.getContext());
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size > 0 ? size : DensityUtils.dp2px(120)));
            cell.setPadding(2, 2, 2, 2);
            // Child 0 is the image and child 1 is the mark; onBindViewHolder relies on this order.
            cell.addView(new SimpleDraweeView(parent.getContext()), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView mark = new TextView(parent.getContext());
            mark.setGravity(Gravity.CENTER);
            mark.setTextColor(Color.WHITE);
            int markSize = DensityUtils.dp2px(28);
            cell.addView(mark, new FrameLayout.LayoutParams(markSize, markSize, Gravity.TOP | Gravity.END));
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final String path = photos.get(position);
            FrameLayout cell = (FrameLayout) holder.itemView;
            ImageLoaderUtils.displayImageDp("file://" + path, (SimpleDraweeView) cell.getChildAt(0), 120, 120);
            TextView mark = (TextView) cell.getChildAt(1);
            boolean selected = PhotoMessage.isPhotoSelected(path);
            mark.setText(selected ? "✓" : "○");
            mark.setBackgroundColor(selected ? 0xccff5a5a : 0x66000000);
            mark.setOnClickListener(v -> {
                // A false return from togglePhotoSelected shows the photo_sum_max toast naming
                // MAX_PHOTO_SUM.
                if (!PhotoMessage.togglePhotoSelected(path)) {
                    ToastUtils.showToast(PhotoSelectorActivity.this, getString(R.string.photo_sum_max, PhotoSelectorSetting.MAX_PHOTO_SUM));
                }
                // Uses the holder's current position rather than the bound one, which can be stale
                // after other changes.
                notifyItemChanged(holder.getAdapterPosition());
                updateOkButton();
            });
            // Tapping the image opens the preview on a copy of this folder's paths at the tapped
            // index, passing type and jump mode along.
            cell.getChildAt(0).setOnClickListener(v -> startActivityForResult(new Intent(PhotoSelectorActivity.this, PhotoViewActivity.class)
                    .putStringArrayListExtra("PhotoList", new ArrayList<>(photos)).putExtra("Index", holder.getAdapterPosition())
                    .putExtra("type", type).putExtra("isJump", jumpMode), REQUEST_PREVIEW));
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }
    }
}
