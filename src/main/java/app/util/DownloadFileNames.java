package app.util;

/**
 * Names the file a downloaded paper is saved under in the app's files directory.
 */
public class DownloadFileNames {

    /**
     * For example, id "12" and title "a/b" give "参考文献-12-a_b.pdf". The same id and title always
     * give the same name, so the name also tells whether the paper was downloaded before.
     */
    public static String build(String paperId, String title) {
        String safeTitle = title == null ? "" : title.replaceAll("[\\\\/:*?\"<>|\\s]", "_");
        return "参考文献-" + paperId + "-" + safeTitle + ".pdf";
    }
}
