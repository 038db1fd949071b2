/*
 * Lists the scanned files in one of two folders on external storage, DocScanJpg or DocScanPdf, and
 * lets the user open them or, for PDFs, delete them. initView wires the two mode buttons. Each
 * click, like the first load, starts a getData task that lists the folder off the UI thread and
 * then builds a fresh MyAdapter on the UI thread from that task's lists and mode. MyAdapter binds
 * each entry: images load into thumbnails and open DetailActivity, while PDFs show a fixed icon,
 * open in an external viewer through onImgPdfClick and offer a delete dialog on long press. The
 * fragment's isPdf field is copied by each new task, so it must be set before the task is
 * constructed.
 */
package com.scanlibrary.Fragment;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.scanlibrary.Adapter.ViewFilesAdapter;
import com.scanlibrary.DetailActivity;
import com.scanlibrary.History_Activity;
import com.scanlibrary.OnBackPressed;
import com.scanlibrary.R;
import com.scanlibrary.Util.CustomProgress;
import com.scanlibrary.Util.FileSortUtils;
import com.scanlibrary.interfaces.EmptyStateChangeListener;
import com.scanlibrary.interfaces.ItemSelectedListener;

import java.io.File;
import java.util.ArrayList;

/**
 * Of the callbacks implemented here, only onBackPressed does any work; the refresh, empty-state,
 * selection and permission callbacks return without effect.
 */
public class HistoryFragment extends Fragment   implements  SwipeRefreshLayout.OnRefreshListener,
        EmptyStateChangeListener, ItemSelectedListener, OnBackPressed {
    View view;
    RecyclerView recyclerViewHistory;
    CustomProgress obj_dialog;
    RecyclerView.LayoutManager layoutManager;
    private ViewFilesAdapter mViewFilesAdapter;
    private MyAdapter myAdapter;
    private SharedPreferences mSharedPreferences;
    private int mCurrentSortingIndex;
    /**
     * filePaths and fileNames are parallel lists, so index i in one names the same file as index i
     * in the other. Each getData lists into lists of its own and hands them only to its MyAdapter,
     * so clearing these fields on a reload leaves the lists on screen as they are.
     */
    private ArrayList<String> filePaths = new ArrayList<>();
    private ArrayList<String> fileNames = new ArrayList<>();
    String targetPath;
    private Boolean isPdf;
    private Button buttonJpg, buttonPdf;
    private TextView tvNoHistory;
    RecyclerView mViewFilesListRecyclerView;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the container attaches
        // it.
        view = inflater.inflate(R.layout.historyfragment,container,false);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        FileSortUtils.getInstance();
        // The index saved under SORTING_INDEX, or 0 when none is stored; within this class it is
        // only read.
        mCurrentSortingIndex = mSharedPreferences.getInt("SORTING_INDEX", 0);
        // Root of external storage; initView and onImgPdfClick append the DocScanJpg or DocScanPdf
        // folder to it.
        targetPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        initView();
        return view;
    }

    /**
     * Resets the screen to JPG mode and starts its load. Because onResume calls it again, every
     * return to the fragment lists the folder afresh and sets both button listeners again on the
     * same views.
     */
    private void initView() {
        filePaths.clear();
        fileNames.clear();
         // A new progress dialog with a transparent window background is made on each call.
         obj_dialog = new CustomProgress(getActivity());
        obj_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        buttonPdf = view.findViewById(R.id.buttonPdf);
        buttonJpg = view.findViewById(R.id.buttonJpg);
        recyclerViewHistory = view.findViewById(R.id.rcViewHistory);
        tvNoHistory = view.findViewById(R.id.tvNoHistory);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewHistory.setLayoutManager(layoutManager);
        // Must be set before the task below is built, since getData copies isPdf when it is
        // constructed.
        isPdf = false;
        String path = targetPath + "/DocScanJpg/";
        new getData(path).execute();
        buttonJpg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                filePaths.clear();
                fileNames.clear();
                // The filled shape marks the selected mode and the white one marks the other.
                buttonJpg.setBackgroundResource(R.drawable.cylinder_shape);
                buttonPdf.setBackgroundResource(R.drawable.cylinder_shape_white);
                isPdf=false;
                String path = targetPath + "/DocScanJpg/";
                new getData(path).execute();

            }
        });
        buttonPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mirror of the JPG click: PDF is highlighted and isPdf is set to true before
                // the task copies it.
                buttonJpg.setBackgroundResource(R.drawable.cylinder_shape_white);
                buttonPdf.setBackgroundResource(R.drawable.cylinder_shape);
                filePaths.clear();
                fileNames.clear();
                isPdf=true;
                String path = targetPath + "/DocScanPdf/";
                new getData(path).execute();

                if (filePaths.size() == 0 && fileNames.size() == 0) {
                    recyclerViewHistory.setVisibility(View.GONE);
                    tvNoHistory.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // initView puts the fragment back into JPG mode, so the button highlight is set to match
        // that mode.
        initView();
        buttonJpg.setBackgroundResource(R.drawable.cylinder_shape);
        buttonPdf.setBackgroundResource(R.drawable.cylinder_shape_white);
    }
    @Override
    public void onBackPressed() {
        // Back opens History_Activity and finishes the host activity, so the host is not left on
        // the stack underneath it.
        Intent intent = new Intent(getActivity(), History_Activity.class);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Shows one row per list entry. filePaths and fileNames must stay parallel and equal in
     * length, because the count comes from filePaths while a bind reads both lists at the same
     * index. The lists are kept by reference, so deletions change the lists that getData handed
     * over.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder> {
        String filepath;
        private boolean isPdf = false;
        Bitmap bitmap;
        private Context context;
        private ArrayList<String> filePaths;
        private ArrayList<String> fileNames;

        public MyAdapter(Context context, boolean isPdf, ArrayList<String> filePaths, ArrayList<String> fileNames) {
            this.context = context;
            this.isPdf = isPdf;
            this.filePaths =filePaths;
            this.fileNames = fileNames;
        }

        @NonNull
        @Override
        public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates custom_image using the parent's layout params without attaching the row to
            // the parent.
            View view = LayoutInflater.from(context).inflate(R.layout.custom_image, parent, false);
            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyHolder holder, int position) {
            filepath = filePaths.get(position);
            // Path of the item bound here; the field is overwritten by later binds
            String imagePath = filepath;
            String fileName = fileNames.get(position);
            if (!isPdf) {
                // Disk and memory caching are both off, so a file rewritten under the same path
                // shows its new content rather than an earlier thumbnail.
                Glide.with(context)
                        .load(filepath)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(holder.imageView);

                // split takes a regular expression, and the text ends up as the last piece. The
                // pattern matches only the extension at the end, so "scan_1.jpg" gives "scan_1",
                // because trailing empty strings are dropped.
                for (String name : fileName.split("\\.jpg$")) {
                    holder.textViewName.setText(name);
                }

                holder.textViewName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // DetailActivity receives the full path under "Image" and the bare file
                        // name, extension included, under "FileName".
                        Intent intent = new Intent(getActivity(), DetailActivity.class);
                        intent.putExtra("Image", imagePath);
                        intent.putExtra("FileName", fileName);
                        startActivity(intent);
                    }
                });
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), DetailActivity.class);
                        intent.putExtra("Image", imagePath);
                        intent.putExtra("FileName", fileName);
                        startActivity(intent);
                    }
                });

            } else {


                // Same anchored split as the JPG branch: "report.pdf" shows as "report".
                for (String name : fileName.split("\\.pdf$")) {
                    holder.textViewName.setText(name);
                }

                // A fixed 150 by 150 pixel icon tinted red is shown in place of a preview of the
                // document.
                holder.imageView.getLayoutParams().height = 150;
                holder.imageView.getLayoutParams().width = 150;
                holder.imageView.setImageResource(R.drawable.pdfnew);
                holder.imageView.setColorFilter(Color.RED);
                // Tapping anywhere on the row opens the PDF by its name.
                holder.lin_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onImgPdfClick(fileName);

                    }
                });
                // A long press on the icon asks for confirmation before the file is deleted.
                holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {


                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                        builder.setTitle("Alert!!");

                        builder.setMessage("Are you sure to delete record");

                        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                // Reads the path at the position from this bind, out of the
                                // adapter's own list.
                                String path = filePaths.get(position);
                                File file = new File(path);
                                // Only an existing file is deleted and removed from the lists;
                                // otherwise the dialog just closes and the row stays.
                                if(file.exists()){
                                    file.delete();
                                    // The same index is removed from both lists to keep them
                                    // parallel. notifyDataSetChanged then rebinds every row, so
                                    // each listener picks up its row's new position.
                                    filePaths.remove(position);
                                    fileNames.remove(position);
                                    notifyDataSetChanged();
                                    Toast.makeText(getActivity(), "Image deleted ", Toast.LENGTH_LONG).show();
                                }
                                dialog.dismiss();
                            }

                        });

                        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }

                        });

                        builder.show();
                        return true;
                    }
                });

                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onImgPdfClick(fileName);
                    }
                });
                // A long press on the name shows the same delete dialog as a long press on the
                // icon.
                holder.textViewName.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                        builder.setTitle("Alert!!");

                        builder.setMessage("Are you sure to delete record");

                        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                String path = filePaths.get(position);
                                File file = new File(path);
                                if(file.exists()){
                                    file.delete();
                                    filePaths.remove(position);
                                    fileNames.remove(position);
                                    notifyDataSetChanged();
                                    Toast.makeText(getActivity(), "Image deleted ", Toast.LENGTH_LONG).show();
                                }
                                dialog.dismiss();
                            }

                        });

                        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }

                        });

                        builder.show();
                        return true;
                    }
                });

                holder.textViewName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onImgPdfClick(fileName);
                    }
                });

            }
        }

        @Override
        public int getItemCount() {
           // Row count follows filePaths alone, which is why both lists must keep the same length.
           return filePaths.size();
        }

        /**
         * Holds the three views of one inflated row, found once when the row is created and reused
         * whenever the row is bound again.
         */
        public class MyHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            TextView textViewName;
            LinearLayout lin_layout;

            public MyHolder(@NonNull View view) {
                super(view);
                imageView = view.findViewById(R.id.imageView);
                textViewName = view.findViewById(R.id.textViewName);
                lin_layout = view.findViewById(R.id.lin_layout);
            }
        }

        public Bitmap decodeBitmap(String path) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, options);
        }
    }

    /**
     * Lists one folder. doInBackground runs off the UI thread and touches only this task's own
     * lists; onPostExecute runs on the UI thread and attaches the result. An AsyncTask runs only
     * once, so every load creates a new instance.
     */
    public class getData extends AsyncTask<Void, Void, Boolean> {
        String targetPath;
        // Filled off the UI thread and handed only to this load's adapter. The mode is the one of
        // the load that created this task, so a later load changes neither.
        private final ArrayList<String> filePaths = new ArrayList<>();
        private final ArrayList<String> fileNames = new ArrayList<>();
        private final boolean isPdf = HistoryFragment.this.isPdf;

        public getData(String targetPath) {
            this.targetPath = targetPath;

        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Every task lists into its own lists, so a reload replaces the earlier results instead
            // of appending to them.
            filePaths.clear();
            fileNames.clear();
            if (targetPath != null) {
                File targetDirectory = new File(targetPath);
                // listFiles returns null when the path is not a directory or cannot be read.
                // Entries are added unfiltered and in whatever order listFiles gives, so no
                // sorting is applied here.
                File[] imageFiles = targetDirectory.listFiles();
                if (targetDirectory.exists() && imageFiles != null) {
                    for (File imageFile : imageFiles) {
                        filePaths.add(imageFile.getAbsolutePath());
                        fileNames.add(imageFile.getName());
                    }
                    return true;
                }
            }
            // False when no path was given or the folder is missing or unreadable.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {

                // A new adapter is created on each load, in the mode isPdf held when the load
                // started.
                myAdapter = new MyAdapter(getActivity(), isPdf, filePaths, fileNames);
                recyclerViewHistory.setAdapter(myAdapter);
            } else {
                // On failure no adapter is set; any earlier one stays attached, but the check
                // below hides the list because this task's lists are empty. For example, a missing
                // DocScanPdf makes listFiles return null, which gives false, so the empty text is
                // shown and the list is gone.
                tvNoHistory.setVisibility(View.VISIBLE);
            }
            // An empty but existing folder also ends in the first branch: zero files give empty
            // lists, so an adapter with no rows is attached but hidden behind the no-history text.
            if (filePaths.size() == 0 && fileNames.size() == 0) {
                tvNoHistory.setVisibility(View.VISIBLE);
                recyclerViewHistory.setVisibility(View.GONE);
            } else {
                tvNoHistory.setVisibility(View.GONE);
                recyclerViewHistory.setVisibility(View.VISIBLE);
            }
            super.onPostExecute(success);
        }
    }

    /**
     * Rebuilds the path from DocScanPdf and the name instead of using the listed path, so
     * "report.pdf" becomes the storage root plus "/DocScanPdf/report.pdf". The file is passed to
     * other apps as a FileProvider content URI under the given authority.
     */
    private void onImgPdfClick(String fileName) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DocScanPdf/" + fileName;
        File file = new File(path);
        if (file.exists()) {
            Uri pdfUri = FileProvider.getUriForFile(getActivity(), "com.elsner.iDocScanner.provider", file);

            try {
                //Start Intent to show pdf using application installed in device like drive, cool reader, adobe pdf reader etc.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(pdfUri, "application/pdf");
                // The flag gives the receiving viewer temporary read access to the content URI;
                // without it, the viewer could not open the file.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);

            } catch (ActivityNotFoundException e) {
                //If there is no pdf viewer show toast message
                Toast.makeText(getContext(), "There is no any PDF Viewer", Toast.LENGTH_SHORT).show();
                // After the message, the host activity is also closed.
                getActivity().finish();
            }
        } else {
            // This covers a file removed between listing and tapping.
            Toast.makeText(getContext(), "No such file", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void filesPopulated() {

    }

    @Override
    public void setEmptyStateVisible() {

    }

    @Override
    public void setEmptyStateInvisible() {

    }

    @Override
    public void isSelected(Boolean isSelected, int position) {

    }

    @Override
    public void showNoPermissionsView() {

    }

    @Override
    public void hideNoPermissionsView() {

    }
}
