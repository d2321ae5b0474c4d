/*
 * Holds one saved code as an Entity with a local row id, plus the code text, its last output, its
 * language, its locale, timestamps and icon names. Every field is set through its setter. hasName
 * and hasIconOnline return the negation of StringUtils.isEmpty on that field, for callers that
 * need to know whether a value is present.
 */
package talravex.jan.nauc.sa.html5.models;

import app.model.CodeOrigin;
import app.util.StringUtils;

/**
 * A code saved by the user, either copied from a server source code (serverId set) or written in
 * the sandbox (serverId -1). The icons are not stored; they are copied from the language.
 */
public class ModelMyCode extends Entity {

    /**
     * serverId stays 0 until it is set, since int fields default to 0. The -1 for sandbox code
     * comes only from whoever calls setServerId.
     */
    private int serverId;
    private String name;
    private String code;
    private String output;
    private String languageId;
    private String languageName;
    private String locale;
    /**
     * createdAt and changedAt are plain longs set by the caller. Nothing here updates changedAt
     * when the code or name changes.
     */
    private long createdAt;
    private long changedAt;
    private CodeOrigin myCodeType;
    private String iconOffline;
    private String iconOnline;

    public long getChangedAt() {
        return changedAt;
    }

    public String getCode() {
        return code;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getIconOffline() {
        return iconOffline;
    }

    public String getIconOnline() {
        return iconOnline;
    }

    public String getLanguageId() {
        return languageId;
    }

    public String getLanguageName() {
        return languageName;
    }

    public String getLocale() {
        return locale;
    }

    public String getName() {
        return name;
    }

    public String getOutput() {
        return output;
    }

    public int getServerId() {
        return serverId;
    }

    public boolean hasIconOnline() {
        return StringUtils.isEmpty(iconOnline) == false;
    }

    public boolean hasName() {
        return StringUtils.isEmpty(name) == false;
    }

    public void setChangedAt(long changedAt) {
        this.changedAt = changedAt;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setIconOffline(String iconOffline) {
        this.iconOffline = iconOffline;
    }

    public void setIconOnline(String iconOnline) {
        this.iconOnline = iconOnline;
    }

    public void setLanguageId(String languageId) {
        this.languageId = languageId;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setMyCodeType(CodeOrigin myCodeType) {
        this.myCodeType = myCodeType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOutput(String output) {
        this.output = output;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }
}
