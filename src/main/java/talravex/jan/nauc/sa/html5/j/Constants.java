package talravex.jan.nauc.sa.html5.j;

public class Constants {

    /**
     * Extensions of the files the file manager loads into the sandbox (compared ignoring case).
     */
    public static final String[] FILE_EXTENSIONS = {"html", "htm", "css", "js", "txt", "xml", "svg", "json"};
}
