/*
 * Describes one promotion with an id, a link URL, a colour string and texts in several languages.
 * Gson fills it from JSON, taking the texts from the texts key and matching the other fields by
 * their names. isValid and hasValidColor let the caller drop unusable entries, and getText picks
 * the text for the device language.
 */
package talravex.jan.nauc.sa.html5.models;

import android.graphics.Color;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class ModelPromo
{
    private int id;

    private String url;

    private String color;

    @SerializedName("texts")
    private ModelPromoText[] promoText;

    public String getColor() {
        return color;
    }

    public int getId() {
        return id;
    }

    public ModelPromoText[] getPromoText() {
        return promoText;
    }

    /**
     * Scans every entry. The last one whose language equals deviceLanguage wins; failing that, the
     * last default entry; failing both, null. With texts [en default, de, fr default], de returns
     * the de entry and it returns the fr entry. promoText must not be null, so check isValid
     * first.
     */
    public ModelPromoText getText(String deviceLanguage)
    {
        int index = -1;
        int defaultIndex = -1;
        ModelPromoText[] data = getPromoText();
        for (int i = 0; i < data.length; i++)
        {
            ModelPromoText modelPromoText = data[i];

            if (modelPromoText.isDefault()) {
                defaultIndex = i;
            }

            if (TextUtils.isEmpty(modelPromoText.getLanguage()) == false && modelPromoText.getLanguage().equals(deviceLanguage)) {
                index = i;
            }
        }

        if (index != -1) {
            return getPromoText()[index];
        } else if (defaultIndex != -1) {
            return getPromoText()[defaultIndex];
        }

        return null;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Color.parseColor throws on null or malformed input, and that exception is turned into false.
     */
    public boolean hasValidColor()
    {
        try {
            Color.parseColor(getColor());
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public boolean isValid()
    {
        return TextUtils.isEmpty(url) == false && getPromoText() != null && getPromoText().length > 0;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPromoText(ModelPromoText[] promoText) {
        this.promoText = promoText;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "ModelPromo{" +
                "id=" + id +
                ", url='" + url + '\'' +
                ", color='" + color + '\'' +
                ", promoText=" + ((promoText != null) ? (promoText.length) : "IS NULL" ) +
                '}';
    }
}
