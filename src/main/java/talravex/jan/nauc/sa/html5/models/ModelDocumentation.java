/*
 * Holds one documentation entry under an Entity id: a name, a description, a category, a locale, a
 * counter, and version and deprecation data. cleanData rewrites the name and description in place
 * by unescaping them through AppUtils. getDescriptionWithLowercase derives a variant of the
 * description without changing the stored one. The String overloads of setDeprecated and
 * setServerId parse numeric text.
 */
package talravex.jan.nauc.sa.html5.models;

import app.util.AppUtils;
import app.util.StringUtils;

public class ModelDocumentation extends Entity {

    private String categoryType;

    private String description;

    /**
     * An int flag; the String overload of setDeprecated accepts text such as "1".
     */
    private int deprecated;

    private String deprecatedVersion;

    private int counter;

    private String locale;

    private String name;

    private int serverId;

    private String startedVersion;

    /**
     * Replaces both fields with their unescaped form in place; the category, locale and version
     * strings are not touched.
     */
    public void cleanData() {
        this.name = AppUtils.unescapeText(this.name);
        this.description = AppUtils.unescapeText(this.description);
    }

    public String getCategoryType() {
        return categoryType;
    }

    public int getCounter() {
        return counter;
    }

    public int getDeprecated() {
        return deprecated;
    }

    public String getDeprecatedVersion() {
        return deprecatedVersion;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Lowercases only the first character, and only when the second one is not uppercase. "Returns
     * a value" becomes "returns a value", while "HTML element" comes back unchanged because 'T' is
     * uppercase.
     */
    public String getDescriptionWithLowercase() {
        // description start with first character lowecase
        if (StringUtils.isEmpty(description) || description.length() <= 1) {
            // Null, empty and one-character descriptions are returned as they are, which also
            // keeps codePointAt(1) from going out of range.
            return description;
        } else {
            // keep as is if the second character is uppercase
            if (Character.isUpperCase(description.codePointAt(1))) {
                return description;
            } else {
                // make first character lowercase
                return description.substring(0, 1).toLowerCase() + description.substring(1);
            }
        }
    }

    public String getLocale() {
        return locale;
    }

    public String getName() {
        return name;
    }

    public int getServerId() {
        return serverId;
    }

    public String getStartedVersion() {
        return startedVersion;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public void setDeprecated(int deprecated) {
        this.deprecated = deprecated;
    }

    public void setDeprecated(String deprecated) {
        // Integer.parseInt throws NumberFormatException for null, blank or non-numeric text such
        // as "yes".
        this.deprecated = Integer.parseInt(deprecated);
    }

    public void setDeprecatedVersion(String deprecatedVersion) {
        this.deprecatedVersion = deprecatedVersion;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setServerId(String serverId) {
        // Uses the same parsing rule as setDeprecated(String): "42" gives 42, while "" throws
        // NumberFormatException.
        this.serverId = Integer.parseInt(serverId);
    }

    public void setStartedVersion(String startedVersion) {
        this.startedVersion = startedVersion;
    }

    @Override
    public String toString() {
        return "ModelDocumentation{" +
                "serverId=" + serverId +
                ", counter=" + counter +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", deprecated=" + deprecated +
                ", categoryType='" + categoryType + '\'' +
                ", locale='" + locale + '\'' +
                ", startedVersion='" + startedVersion + '\'' +
                ", deprecatedVersion='" + deprecatedVersion + '\'' +
                '}';
    }
}
