/*
 * Holds one language entry read from JSON through Gson's @SerializedName keys, plus three values
 * the app keeps beside it: the added flag, the resolved category enum and a darker icon background
 * colour. prepareData turns the raw category string into the enum and the icon_bg colour string
 * into the darker colour. It must run after the fields are filled and before those two getters are
 * read. Other methods derive views of the raw data: 0/1 integer flags read as booleans, a
 * pipe-split URL list, a local file path for the HTML, CSS or JS description, and an icon taken
 * from a bundled drawable or a URL.
 */
package talravex.jan.nauc.sa.html5.models;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.google.gson.annotations.SerializedName;

import java.io.File;

import app.model.CategoryType;
import app.model.CodeType;

import app.util.ColorUtils;
import app.util.FileUtils;
import app.util.ImageLoader;
import app.util.StringUtils;

public class ModelLanguage extends Entity
{
    @SerializedName("id")
	private int serverId;

    @SerializedName("like_counter")
    private int likeCounter;

    @SerializedName("name")
    private String name;

    @SerializedName("name_id")
    private String nameId;

    @SerializedName("name_full")
    private String nameFull;

	@SerializedName("icon_offline")
    private String iconOffline;

    @SerializedName("icon_online")
    private String iconOnline;

    @SerializedName("icon_bg")
    private String iconBg;

    @SerializedName("description_short")
    private String descShort;

    @SerializedName("description_url_html")
    private String descUrlHtml;

    @SerializedName("description_url_css")
    private String descUrlCss;

    @SerializedName("description_url_js")
    private String descUrlJs;

    /**
     * The four has* values are stored as ints from JSON; the boolean has* methods below treat only
     * the exact value 1 as true, so 0, 2 or -1 all read as false.
     */
    @SerializedName("has_interviews")
    private int hasInterviews;

    @SerializedName("has_source_codes")
    private int hasSourceCodes;

    @SerializedName("has_documentations")
    private int hasDocumentations;

    @SerializedName("has_tutorials")
    private int hasTutorials;

    @SerializedName("website")
    private String website;

    @SerializedName("category_type")
    private String categoryType;

    /**
     * One string holding several URLs joined by the pipe character; getOtherUrlsAsArray splits it.
     */
    @SerializedName("other_urls")
    private String otherUrls;

    @SerializedName("visited_counter")
    private int visitedCounter;


    // additional attributes
    private boolean isAdded;
    /**
     * Stays null until prepareData or setCategoryTypeEnum fills it; prepareData resolves it only
     * while it is null, so a value set directly is kept.
     */
    private CategoryType categoryTypeEnum = null;
    /**
     * Darker ARGB colour derived from iconBg by calculateColor; it stays 0 until then, and becomes
     * -1 when iconBg cannot be parsed.
     */
    private int iconDarkerBg;


    /**
     * Parses iconBg with Color.parseColor, which accepts forms such as #RRGGBB or #AARRGGBB, and
     * stores the darkened result. If iconBg is null or empty, the earlier value is left unchanged.
     * If parsing or darkening throws, the field becomes -1, which as an ARGB int has the same bits
     * as opaque white, 0xFFFFFFFF.
     */
    public void calculateColor()
    {
        if (StringUtils.isEmpty(iconBg) == false) {
            try {
                iconDarkerBg = ColorUtils.darken(Color.parseColor(iconBg));
            } catch (Exception e) {
                iconDarkerBg = -1;
            }
        }
    }

    public String getCategoryType() {
        return categoryType;
    }

    public CategoryType getCategoryTypeEnum() {
        return categoryTypeEnum;
    }

    public String getDescShort() {
        return descShort;
    }

    public String getDescUrlCss() {
        return descUrlCss;
    }

    /**
     * Builds root/files/languages/<nameId>/about.<ext> under FileUtils.getRootPath, creating each
     * missing directory level on the way, and returns the file without creating or reading it.
     * Html maps to about.html, Css to about.css, and any other type, null included, to about.js.
     * nameId must be set, because it names the last directory.
     */
    public File getDescUrlFile(Context context, CodeType type)
    {
        File dir = new File(FileUtils.getRootPath(context) + File.separator + "files");
        if (dir.exists() == false) {
            dir.mkdirs();
        }

        dir = new File(dir, "languages");
        if (dir.exists() == false) {
            dir.mkdirs();
        }

        dir = new File(dir, getNameId());
        if (dir.exists() == false) {
            dir.mkdirs();
        }

        if (type == CodeType.Html)
        {
            return new File(dir, "about.html");
        }
        else if (type == CodeType.Css)
        {
            return new File(dir, "about.css");
        }
        else {
            return new File(dir, "about.js");
        }
    }

    public String getDescUrlHtml() {
        return descUrlHtml;
    }

    public String getDescUrlJs() {
        return descUrlJs;
    }

    public int getHasDocumentations() {
        return hasDocumentations;
    }

    public int getHasInterviews() {
        return hasInterviews;
    }

    public int getHasSourceCodes() {
        return hasSourceCodes;
    }

    public int getHasTutorials() {
        return hasTutorials;
    }

    public String getIconBg() {
        return iconBg;
    }

    public int getIconDarkerBg() {
        return iconDarkerBg;
    }

    public String getIconOffline() {
        return iconOffline;
    }

    public String getIconOnline() {
        return iconOnline;
    }

    public int getLikeCounter() {
        return likeCounter;
    }

    public String getName() {
        return name;
    }

    public String getNameFull() {
        return nameFull;
    }

    public String getNameId() {
        return nameId;
    }

    /**
     * Joins the two names with no space: name JS and nameFull JavaScript give JS(JavaScript),
     * while an empty or null nameFull gives the name alone.
     */
    public String getNameWithFullName() {
        if (StringUtils.isEmpty(nameFull) == false) {
            return name + "(" + nameFull + ")";
        } else {
            return name;
        }
    }

    public String getOtherUrls() {
        return otherUrls;
    }

    /**
     * The pipe is escaped because split takes a regex, where a bare | means alternation. For a|b|
     * the result is [a, b], since split drops trailing empty strings. Check hasOtherUrls first:
     * the field is used directly, so null would throw.
     */
    public String[] getOtherUrlsAsArray() {
        return otherUrls.split("\\|");
    }

    public int getServerId() {
        return serverId;
    }

    public int getVisitedCounter() {
        return visitedCounter;
    }

    public String getWebsite() {
        return website;
    }

    public boolean hasDesc() {
        return StringUtils.isEmpty(descShort) == false;
    }

    /**
     * Only the HTML description URL is checked; the CSS and JS URLs are not looked at.
     */
    public boolean hasDescUrl() {
        return StringUtils.isEmpty(descUrlHtml) == false;
    }

    public boolean hasDocumentations() {
        return hasDocumentations == 1;
    }

    public boolean hasIconOnline() {
        return StringUtils.isEmpty(iconOnline) == false;
    }

    public boolean hasInterviews() {
        return hasInterviews == 1;
    }

    public boolean hasNameFull() {
        return StringUtils.isEmpty(nameFull) == false;
    }

    public boolean hasOtherUrls() {
        return StringUtils.isEmpty(otherUrls) == false;
    }

    public boolean hasSourceCodes() {
        return hasSourceCodes == 1;
    }

    public boolean hasTutorials() {
        return hasTutorials == 1;
    }

    public boolean hasWebsite() {
        return StringUtils.isEmpty(website) == false;
    }

    public boolean isAdded() {
        return isAdded;
    }

    /**
     * Must run after the raw fields are set, for example after Gson parsing. The enum is looked up
     * only once, but the colour is recalculated on every call.
     */
    public void prepareData()
    {
        if (categoryTypeEnum == null) {
            categoryTypeEnum = CategoryType.getType(categoryType);
        }

        calculateColor();
    }

    public void setAdded(boolean isAdded) {
        this.isAdded = isAdded;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    public void setCategoryTypeEnum(CategoryType categoryTypeEnum) {
        this.categoryTypeEnum = categoryTypeEnum;
    }

    public void setDescShort(String descShort) {
        this.descShort = descShort;
    }

    public void setDescUrlCss(String descUrlCss) {
        this.descUrlCss = descUrlCss;
    }

    public void setDescUrlHtml(String descUrlHtml) {
        this.descUrlHtml = descUrlHtml;
    }

    public void setDescUrlJs(String descUrlJs) {
        this.descUrlJs = descUrlJs;
    }

    public void setHasDocumentations(int hasDocumentations) {
        this.hasDocumentations = hasDocumentations;
    }

    public void setHasInterviews(int hasInterviews) {
        this.hasInterviews = hasInterviews;
    }

    public void setHasSourceCodes(int hasSourceCodes) {
        this.hasSourceCodes = hasSourceCodes;
    }

    public void setHasTutorials(int hasTutorials) {
        this.hasTutorials = hasTutorials;
    }

    /**
     * First tries a bundled drawable whose resource name equals iconOffline; getIdentifier returns
     * 0 when none exists. Then it falls back to loading iconOnline through ImageLoader, and
     * finally to a transparent resource, which replaces whatever image the view showed before.
     */
    public void setIcon(Context context, final ImageView view)
    {
        int id = context.getResources().getIdentifier(getIconOffline(), "drawable", context.getPackageName());
        if (id != 0) {
            view.setImageResource(id);
        } else if (hasIconOnline()) {
            ImageLoader.getInstance(context).displayImage(getIconOnline(), view, ImageLoader.getDisplayOptions());
        } else {
            view.setImageResource(android.R.color.transparent);
        }
    }

    public void setIconBg(String iconBg) {
        this.iconBg = iconBg;
    }

    public void setIconDarkerBg(int iconDarkerBg) {
        this.iconDarkerBg = iconDarkerBg;
    }

    public void setIconOffline(String iconOffline) {
        this.iconOffline = iconOffline;
    }

    public void setIconOnline(String iconOnline) {
        this.iconOnline = iconOnline;
    }

    /**
     * Same lookup order as setIcon: bundled drawable, then the iconOnline URL, then transparent.
     */
    public void setImage(Context context, final ImageView view)
    {
        int id = context.getResources().getIdentifier(getIconOffline(), "drawable", context.getPackageName());
        if (id != 0) {
            view.setImageResource(id);
        } else if (hasIconOnline()) {
            ImageLoader.getInstance(context).displayImage(getIconOnline(), view, ImageLoader.getDisplayOptions());
        } else {
            view.setImageResource(android.R.color.transparent);
        }
    }

    public void setLikeCounter(int likeCounter) {
        this.likeCounter = likeCounter;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameFull(String nameFull) {
        this.nameFull = nameFull;
    }

    public void setNameId(String nameId) {
        this.nameId = nameId;
    }

    public void setOtherUrls(String otherUrls) {
        this.otherUrls = otherUrls;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setVisitedCounter(int visitedCounter) {
        this.visitedCounter = visitedCounter;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    /**
     * Flips the added flag in place; two calls restore the first value.
     */
    public void switchAdded() {
        this.isAdded = !this.isAdded;
    }

    @Override
    public String toString() {
        return "ModelLanguage{" +
                "serverId=" + serverId +
                ", name='" + name + '\'' +
                ", nameId='" + nameId + '\'' +
                ", nameFull='" + nameFull + '\'' +
                ", iconOffline='" + iconOffline + '\'' +
                ", iconOnline='" + iconOnline + '\'' +
                ", iconBg='" + iconBg + '\'' +
                ", descShort='" + descShort + '\'' +
                ", descUrlHtml='" + descUrlHtml + '\'' +
                ", descUrlCss='" + descUrlCss + '\'' +
                ", descUrlJs='" + descUrlJs + '\'' +
                ", hasInterviews=" + hasInterviews +
                ", hasDocumentations=" + hasDocumentations +
                ", hasSourceCodes=" + hasSourceCodes +
                ", hasTutorials=" + hasTutorials +
                ", website='" + website + '\'' +
                ", categoryType='" + categoryType + '\'' +
                ", otherUrls='" + otherUrls + '\'' +
                ", visitedCounter='" + visitedCounter + '\'' +
                ", likeCounter='" + likeCounter + '\'' +
                ", isAdded=" + isAdded +
                ", categoryTypeEnum=" + categoryTypeEnum +
                ", iconDarkerBg=" + iconDarkerBg +
                '}';
    }
}
