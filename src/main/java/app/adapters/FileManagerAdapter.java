/*
 * Browses the device's external storage as a RecyclerView list of files and folders. loadDirectory
 * rebuilds the rows for one directory, sorts them with FileComparator and refreshes the whole
 * list. pathStack records the chain of opened directories, so a leading back entry can return to
 * the previous one. A click opens a folder, goes back, or reports a file to the
 * FileManagerItemClickListener; a long click reports a folder or a file instead. addFile and
 * removeFile change single rows in place, so the list can animate them without reloading the
 * directory.
 */
package app.adapters;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import app.comparators.FileComparator;
import app.util.FileUtils;
import app.util.StringUtils;
import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.interfaces.FileManagerItemClickListener;
import talravex.jan.nauc.sa.html5.models.ModelFile;

public class FileManagerAdapter extends RecyclerView.Adapter<FileManagerAdapter.FileViewHolder> {

    private Context context;
    private FileManagerItemClickListener itemClickListener;
    private File currentDir;
    private ArrayList<ModelFile> items = new ArrayList<>();
    private SimpleDateFormat dateFormat;
    private FileComparator sorter = new FileComparator();

    // Paths of the opened directories, the last one is the current directory
    private ArrayList<String> pathStack;

    public FileManagerAdapter(Context context) {
        this.context = context;
        dateFormat = new SimpleDateFormat("HH:mm, dd.MM.yyyy", Locale.getDefault());

        // Browsing starts at the external storage root, which is also the bottom entry of
        // pathStack, so the root view gets no back entry.
        File startDir = Environment.getExternalStorageDirectory();
        pathStack = new ArrayList<>();
        pathStack.add(startDir.getPath());
        loadDirectory(startDir);
    }

    /**
     * Replaces all rows with the contents of dir and records dir as currentDir. The whole list is
     * refreshed because every position may change.
     */
    private void loadDirectory(File dir) {
        items.clear();
        currentDir = dir;
        // A back entry is added only when pathStack holds a parent path, so callers must push or
        // pop pathStack before calling this method.
        if (pathStack.size() > 1) {
            items.add(new ModelFile(true, dir));
        }
        // listFiles returns null when dir cannot be listed as a directory; the view then shows
        // only the back entry, if there is one.
        File[] files = dir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                ModelFile item = new ModelFile(files[i]);
                if (files[i].isFile()) {
                    // The format is the text after the last dot, so report.tar.gz gets gz and a
                    // name ending in a dot gets an empty format. Folders and names without a dot
                    // get no format.
                    if (files[i].getName().contains(".")) {
                        item.setFileFormat(files[i].getName().substring(files[i].getName().lastIndexOf('.') + 1));
                    }
                }
                items.add(item);
            }
        }

        Collections.sort(items, sorter);
        notifyDataSetChanged();
    }

    /**
     * Picks an icon from the extension without regard to case, so MP4 and mp4 both get the movie
     * icon; an empty or unknown extension falls back to the generic file icon.
     */
    private void setFileIcon(ImageView imgView, String ext) {
        if (StringUtils.isEmpty(ext)) {
            imgView.setImageResource(R.drawable.icon_file_type_file);
        }
        // 3gp, mpeg, avi, mp4
        else if (ext.equalsIgnoreCase("3gp") ||
                 ext.equalsIgnoreCase("mpeg") ||
                 ext.equalsIgnoreCase("avi") ||
                 ext.equalsIgnoreCase("mp4")) {
            imgView.setImageResource(R.drawable.icon_file_type_movie);
        }
        // midi, mp3, amr, wav, ogg
        else if (ext.equalsIgnoreCase("midi") ||
                 ext.equalsIgnoreCase("mp3") ||
                 ext.equalsIgnoreCase("amr") ||
                 ext.equalsIgnoreCase("wav") ||
                 ext.equalsIgnoreCase("ogg"))
        {
            imgView.setImageResource(R.drawable.icon_file_type_music);
        }
        // png, gif, jpg, jpeg, bmp
        else if (ext.equalsIgnoreCase("png") ||
                 ext.equalsIgnoreCase("gif") ||
                 ext.equalsIgnoreCase("jpg") ||
                 ext.equalsIgnoreCase("jpeg") ||
                 ext.equalsIgnoreCase("bmp"))
        {
            imgView.setImageResource(R.drawable.icon_file_type_picture);
        }
        // zip, rar, tar, gz
        else if (ext.equalsIgnoreCase("zip") ||
                 ext.equalsIgnoreCase("rar") ||
                 ext.equalsIgnoreCase("tar") ||
                 ext.equalsIgnoreCase("gz")) {
            imgView.setImageResource(R.drawable.icon_file_type_rar);
        }
        // txt
        else if (ext.equalsIgnoreCase("txt")) {
            imgView.setImageResource(R.drawable.icon_file_type_text);
        }
        else {
            imgView.setImageResource(R.drawable.icon_file_type_file);
        }
    }

    /**
     * Inserts one file in sorted order and returns its row index, or -1 if it is not found after
     * sorting. The search compares references, so it finds this exact File object and not another
     * one with the same path.
     */
    public int addFile(File file) {
        ModelFile item = new ModelFile(file);
        // The format is set as loadDirectory sets it, so the row gets its type icon.
        if (file.getName().contains(".")) {
            item.setFileFormat(file.getName().substring(file.getName().lastIndexOf('.') + 1));
        }
        items.add(item);
        Collections.sort(items, sorter);

        int position = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getFile() == file) {
                position = i;
                break;
            }
        }
        if (position != -1) {
            notifyItemInserted(position);
        }

        return position;
    }

    /**
     * Matches by reference, as addFile does, so the caller must pass the File instance held in the
     * list, such as one from getFile. A new File with an equal path removes nothing.
     */
    public void removeFile(File file) {
        int position = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getFile() == file) {
                position = i;
                break;
            }
        }
        if (position != -1) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Both onFileDeleted and onFileRemoved only drop the row; neither touches the file on disk.
     */
    public void onFileDeleted(File file) {
        removeFile(file);
    }

    public void onFileRemoved(File file) {
        removeFile(file);
    }

    public File getFile(int position) {
        return items.get(position).getFile();
    }

    public File getCurrentDir() {
        return currentDir;
    }

    /**
     * True only for real files; the back entry is excluded even when its model reports a file.
     */
    public boolean isRegularFile(int position) {
        return items.get(position).isFile() && !items.get(position).isJumpBackFile();
    }

    /**
     * Jumps straight to dir with a two-level stack of the storage root and dir, so the back entry
     * then returns to the root whatever lay between. A missing dir is created first.
     */
    public void openDirectory(File dir) {
        File startDir = Environment.getExternalStorageDirectory();
        pathStack.clear();
        pathStack.add(startDir.getPath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        pathStack.add(dir.getPath());
        loadDirectory(dir);
    }

    @Override
    public void onBindViewHolder(final FileViewHolder holder, int position) {
        ModelFile item = items.get(position);

        // The back entry shows only a dots label and the back icon. Date and size are hidden, and
        // because holders are recycled each branch sets their visibility.
        if (item.isJumpBackFile()) {
            holder.nameView.setText("...");
            holder.dateView.setVisibility(View.GONE);
            holder.iconView.setImageResource(R.drawable.icon_file_type_back);
            holder.sizeView.setVisibility(View.GONE);
        } else {
            if (item.isFile()) {
                holder.nameView.setText(item.getFile().getName());
                holder.dateView.setVisibility(View.VISIBLE);
                holder.dateView.setText(dateFormat.format(item.getFile().lastModified()));
                setFileIcon(holder.iconView, item.getFileFormat());
                holder.sizeView.setVisibility(View.VISIBLE);
                holder.sizeView.setText(FileUtils.formatFileSize(item.getFile().length()));
            } else {
                holder.nameView.setText(item.getFile().getName());
                holder.dateView.setVisibility(View.VISIBLE);
                holder.dateView.setText(dateFormat.format(item.getFile().lastModified()));
                holder.iconView.setImageResource(R.drawable.icon_file_type_folder);
                holder.sizeView.setVisibility(View.GONE);
            }
        }

        // Dot-type items get a faded icon at 60% opacity; the else branch restores full opacity on
        // recycled holders.
        if (item.isDotType()) {
            holder.iconView.setAlpha(0.6f);
        }
        else {
            holder.iconView.setAlpha(1f);
        }

        if ((items.size() - 1) == position) {
            holder.spacer.setVisibility(View.VISIBLE);
        }
        else {
            holder.spacer.setVisibility(View.GONE);
        }

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                ModelFile item = items.get(position);

                // With pathStack [root, root/Download], this loads root and pops the stack to
                // [root], so the reloaded list has no back entry.
                if (item.isJumpBackFile()) {
                    File file = new File(pathStack.get(pathStack.size() - 2));
                    pathStack.remove(pathStack.size() - 1);
                    loadDirectory(file);
                }
                else if (item.isReadableDirectory()) {
                    File file = item.getFile();
                    pathStack.add(file.getPath());
                    loadDirectory(file);
                }
                else if (isRegularFile(position)) {
                    if (itemClickListener != null) {
                        itemClickListener.onFileClick(position);
                    }
                }
            }
        });

        holder.root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                // Returning true here also swallows a long click on a row that is being removed.
                if (position == RecyclerView.NO_POSITION) return true;
                ModelFile item = items.get(position);

                if (!item.isJumpBackFile()) {
                    if (item.isReadableDirectory()) {
                        if (itemClickListener != null) {
                            itemClickListener.onFolderLongClick(position);
                        }
                    }
                    else if (isRegularFile(position)) {
                        if (itemClickListener != null) {
                            itemClickListener.onFileLongClick(position);
                        }
                    }
                }

                // Returning true reports the long click as consumed, so the view does not also
                // deliver the ordinary click on release.
                return true;
            }
        });
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_manager, parent, false);
        return new FileViewHolder(itemView);
    }

    public void setOnItemClickListener(FileManagerItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public class FileViewHolder extends RecyclerView.ViewHolder {

        protected LinearLayout root;
        protected TextView nameView, dateView, sizeView;
        protected ImageView iconView;
        protected Space spacer;

        public FileViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.ltRoot);
            nameView = itemView.findViewById(R.id.txtName);
            dateView = itemView.findViewById(R.id.txtDate);
            sizeView = itemView.findViewById(R.id.txtSize);
            iconView = itemView.findViewById(R.id.imgIcon);
            spacer = itemView.findViewById(R.id.space);
        }
    }
}
