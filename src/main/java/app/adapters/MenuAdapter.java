/*
 * Backs a navigation menu list in which position 0 is a profile header and each later position p
 * shows the language at list index p-1. The constructor sorts the languages once. The current
 * language is tracked by its name id in selectedId, and each row compares its own name id with it
 * to pick its style. Tapping a row reports the list index to the MenuItemClickListener, stores
 * that language's id and rebinds every row so the highlight moves. setUser and clearUser rebind
 * only the header, which shows either the user's data or an unregistered layout.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

import app.comparators.LanguageComparator;
import app.model.FontWeight;
import app.util.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.interfaces.MenuItemClickListener;
import talravex.jan.nauc.sa.html5.models.ModelLanguage;
import talravex.jan.nauc.sa.html5.models.ModelUser;
import talravex.jan.nauc.sa.html5.views.CustomTextView;
import talravex.jan.nauc.sa.html5.views.ProfileImage;
import talravex.jan.nauc.sa.html5.views.ProfileLevel;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {

    /**
     * May be null; both click handlers check it before each call, so clicks before setListener are
     * ignored.
     */
    private MenuItemClickListener listener;

    /**
     * The list passed in is kept as-is, not copied, so the constructor's sort reorders the
     * caller's list too. A null list makes getItemCount 0.
     */
    private ArrayList<ModelLanguage> languages;
    private ModelUser user = null;
    private int primaryColor;

    private Context context;
    /**
     * Compared case-insensitively with each language's name id; while it is null no row matches,
     * so none is highlighted.
     */
    private String selectedId;

    public MenuAdapter(Context context, ArrayList<ModelLanguage> languages)
    {
        this.context = context;
        this.languages = languages;

        // Sorting happens before any binding; the category heading rule compares each language
        // with the one before it, so it relies on this order.
        if (this.languages != null && !this.languages.isEmpty()) {Collections.sort(this.languages, new LanguageComparator());}

        primaryColor = context.getResources().getColor(R.color.colorPrimary);
    }

    /**
     * One holder serves both view types: type 1 looks up the language row views and type 0 the
     * header views, and the fields of the other type stay null. Binding must therefore branch on
     * getItemViewType.
     */
    public class MenuViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout rootLayout;
        public LinearLayout categoryLayout;
        public RelativeLayout contentLayout;
        public ImageView iconView;
        public View selectedLine;
        public CustomTextView categoryText;
        public CustomTextView nameText;

        // header
        public LinearLayout headerDataLayout;
        public LinearLayout unregisteredLayout;
        public RelativeLayout headerContentLayout;
        public ProfileImage profileImage;
        public ProfileLevel profileLevel;
        public TextView userNameText;
        public TextView awardsText;
        public TextView coinsText;

        public MenuViewHolder(View view, int type) {
            super(view);

            if (type == 1) {
                rootLayout = view.findViewById(R.id.ltRoot);
                categoryLayout = view.findViewById(R.id.ltCategory);
                contentLayout = view.findViewById(R.id.ltCnt);
                iconView = view.findViewById(R.id.imgIcon);
                selectedLine = view.findViewById(R.id.lineSelected);
                categoryText = view.findViewById(R.id.txtCategory);
                nameText = view.findViewById(R.id.txtName);
            }
            else if (type == 0) {
                // header
                headerDataLayout = view.findViewById(R.id.ltHeaderData);
                unregisteredLayout = view.findViewById(R.id.ltUnregistered);
                headerContentLayout = view.findViewById(R.id.ltCnt);
                profileImage = view.findViewById(R.id.imgProfile);
                profileLevel = view.findViewById(R.id.profileLevel);
                userNameText = view.findViewById(R.id.txtUserName);
                awardsText = view.findViewById(R.id.txtAwards);
                coinsText = view.findViewById(R.id.txtCoins);
            }
        }
    }

    public void clearUser()
    {
        user = null;
        // refresh the header row
        notifyItemChanged(0);
    }

    /**
     * Takes a list index, not an adapter position; adapter position p corresponds to index p-1.
     */
    public ModelLanguage getLanguage(int position)
    {
        return languages.get(position);
    }

    /**
     * Case-insensitive match on name id. When nothing matches, index stays 0 and the first
     * language is returned.
     */
    public ModelLanguage findLanguage(String nameId)
    {
        int index = 0;

        for (int i = 0; i < languages.size(); i++)
        {
            if (languages.get(i).getNameId().equalsIgnoreCase(nameId))
            {
                index = i;
                break;
            }
        }

        return languages.get(index);
    }

    /**
     * Returns an adapter position, i.e. the list index plus one for the header, or -1 when no
     * language matches. For example, a selected language at index 2 yields 3.
     */
    public int findSelectedIndex()
    {
        for (int i = 0; i < languages.size(); i++)
        {
            if (languages.get(i).getNameId().equalsIgnoreCase(selectedId))
            {
                return i+1;
            }
        }
        return -1;
    }

    public boolean isHeader(int position)
    {
        return position == 0;
    }

    @Override
    public void onBindViewHolder(final MenuViewHolder holder, int position) {

        if(getItemViewType(position) == 0) {

            // A null user and a user that fails isValid both show the unregistered layout.
            if(user != null && user.isValid())
            {
                holder.headerDataLayout.setVisibility(View.VISIBLE);
                holder.unregisteredLayout.setVisibility(View.GONE);

                holder.profileImage.setProfile(user);
                holder.profileLevel.setProfile(user);

                holder.userNameText.setText(user.getName());
                holder.awardsText.setText(String.valueOf(user.getAwardsCount()));
                holder.coinsText.setText(String.valueOf(user.getCoins()));
            }
            else
            {
                // INVISIBLE rather than GONE keeps the data layout's space, so the header keeps
                // its size when the user is absent.
                holder.headerDataLayout.setVisibility(View.INVISIBLE);
                holder.unregisteredLayout.setVisibility(View.VISIBLE);
            }

            // The handler reads the listener field at tap time, so a listener set after binding
            // still receives profile taps.
            holder.headerContentLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    if (listener != null)
                    {
                        listener.onProfileClick();
                    }
                }
            });
        }
        else {

            // Minus one skips the header row.
            ModelLanguage item = languages.get(position - 1);

            holder.nameText.setText(item.getName());

            // The offline icon name is tried as a local drawable first. If none is found, the
            // online image is loaded through ImageLoader if there is one; otherwise the icon is
            // cleared to transparent so a recycled row does not keep another language's icon.
            int resource = context.getResources().getIdentifier(item.getIconOffline(), "drawable", context.getPackageName());

            if (resource != 0) {
                holder.iconView.setImageResource(resource);
            } else if (item.hasIconOnline()) {
                ImageLoader.getInstance(context).displayImage(item.getIconOnline(), holder.iconView, ImageLoader.getDisplayOptions(), new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                    }
                });
            } else {
                holder.iconView.setImageResource(android.R.color.transparent);
            }

            // Both branches reset the background, font, colour and marker line, since a recycled
            // holder may carry the other state.
            if (item.getNameId().equalsIgnoreCase(selectedId)) {
                holder.contentLayout.setBackgroundResource(R.drawable.menu_row_selected);
                holder.nameText.setFont(FontWeight.Medium);
                holder.nameText.setTextColor(Color.WHITE);
                holder.selectedLine.setVisibility(View.VISIBLE);
            } else {
                holder.contentLayout.setBackgroundResource(R.drawable.menu_row);
                holder.nameText.setFont(FontWeight.Regular);
                // ARGB value: white with alpha 0x88, so unselected names appear dimmed.
                holder.nameText.setTextColor(0x88ffffff);
                holder.selectedLine.setVisibility(View.GONE);
            }

            // A heading is shown only where the category changes from the previous language;
            // position 1 has no previous language and always shows one. For categories A, A, B at
            // positions 1 to 3, positions 1 and 3 show headings and position 2 hides it.
            if (position != 1) {
                if (item.getCategoryTypeEnum() == languages.get(position - 2).getCategoryTypeEnum()) {
                    holder.categoryLayout.setVisibility(View.GONE);
                } else {
                    // layout is visible
                    holder.categoryLayout.setVisibility(View.VISIBLE);
                    holder.categoryText.setText(item.getCategoryTypeEnum().getTextId());
                }
            } else {
                // layout is visible
                holder.categoryLayout.setVisibility(View.VISIBLE);
                holder.categoryText.setText(item.getCategoryTypeEnum().getTextId());
            }

            holder.contentLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // A tap while the row has no position (the list is not laid out again yet)
                    // is dropped. Subtracting one skips the header row to get the language index.
                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    int index = holder.getAdapterPosition() - 1;

                    if (listener != null) {
                        listener.onItemClick(index);
                    }

                    // The listener is notified first; then the tapped language becomes selected,
                    // and a full rebind clears the old highlight, whose position is not tracked.
                    selectedId = languages.get(index).getNameId();
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = null;

        // View type 0 inflates the header layout and type 1 the menu row; passing the parent with
        // false applies the parent's layout params without attaching the view.
        if (viewType == 0) { view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_header, parent, false); }
        else if (viewType == 1) {  view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu, parent, false); }

        return new MenuViewHolder(view, viewType);
    }

    public void setListener(final MenuItemClickListener listener) {this.listener = listener;}

    public void setUser(final ModelUser user) {
        this.user = user;
        // refresh the header row
        notifyItemChanged(0);
    }

    /**
     * A full rebind, because only the id is known and not which rows lose or gain the highlight.
     */
    public void setSelectedId(String selectedId)
    {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {return (languages != null) ? languages.size() + 1 : 0;}

    @Override
    public int getItemViewType(int position)
    {
        // Only position 0 is a header, type 0; every other position is type 1.
        if (isHeader(position))
        {
            return 0;
        }
        return 1;
    }
}
