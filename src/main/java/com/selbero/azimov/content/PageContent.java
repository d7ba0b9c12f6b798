package com.selbero.azimov.content;

import android.database.Cursor;
import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.util.AllowedCursorHelper;
import com.selbero.azimov.util.FileCopier;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import android.database.SQLException;

/**
 * HTML page content loaded from the page table.
 * <p>
 * Where the page_image table exists, "{:page_img_n:}" placeholders in the
 * content are replaced with the matching image paths.
 */
public class PageContent extends DataObject {
    
    private class PageImage {
        private int imageIndex;
        private String imagePath;
        
        public PageImage(int index, String path) {
            imageIndex = index;
            imagePath = path;
        }
        
        /**
         * For index 3 the placeholder is "{:page_img_3:}".
         */
        private String placeholder() {
            return "{:page_img_" + imageIndex + ":}";
        }
        
        public String replacePlaceholder(String uncleanString) {
            // A page without images, from the left join, leaves the content unchanged.
            if (imagePath != null) {
                return uncleanString.replace(placeholder(), imagePath);
            }
            return uncleanString;
        }
    }
    
    private String content;

    /**
     * A ContentQuery which only loads page content from the page table.
     */
    private final ContentQuery simpleQuery = new ContentQuery("SELECT name, content FROM page WHERE page.serial = ?1 ") {

        @Override
        protected void readRow(DataObject ctr, Cursor cursor) throws SQLException {
            PageContent content_row = (PageContent) ctr;
            
            content_row.name = AllowedCursorHelper.getString(cursor, 0, null);
            content_row.content = AllowedCursorHelper.getString(cursor, 1, null);
        }
    };
    
    /**
     * A ContentQuery which loads page content from the page and page image tables.
     */
    private final ContentQuery imageQuery = new ContentQuery("SELECT name, content, page_image.serial, page_image.image FROM page LEFT JOIN page_image ON page.serial=page_image.page_serial where page.serial = ?1 ") {

        @Override
        protected void readRow(DataObject ctr, Cursor cursor) throws SQLException {
            PageContent content_row = (PageContent) ctr;
            
            content_row.name = AllowedCursorHelper.getString(cursor, 0, null);
            content_row.content = AllowedCursorHelper.getString(cursor, 1, null);
            
            // we might have more than one image per page
            int imageIndex = cursor.getInt(2);
            String imagePath = cursor.getString(3);
            List<PageImage> pageImages = new ArrayList<>();
            pageImages.add(new PageImage(imageIndex, imagePath));
            // Consumes every remaining row of the cursor, since one page yields one row per image.
            while (cursor.moveToNext()) {
                imageIndex = cursor.getInt(2);
                imagePath = cursor.getString(3);
                pageImages.add(new PageImage(imageIndex, imagePath));
            }
            // replace content for each image index contained in the query
            if (!TextUtils.isEmpty(content_row.content)) {
                // replace all occurrences of "{:page_img_n:}" with full image path
                for (PageImage pageImage : pageImages) {                
                    // Each replacement starts from content, the field of the outer page object,
                    // not from content_row.content, so only the last image's substitution
                    // survives.
                    content_row.content = pageImage.replacePlaceholder(content);
                }
            }
        }
    };
    
    /**
     * The ContentQuery for this page DataObject.
     */
    private ContentQuery query = null;

    public PageContent(long idx) {
        super(idx);
        // The query choice is made once per object and depends on which tables exist when it is
        // built.
        query = AllowedCursorHelper.hasTable(DatabaseManager.getDatabase(), "page_image") ? imageQuery : simpleQuery;
    }

    /**
     * Process the HTML page directory with the FileCopier.
     */
    public static void exportAll() {
        FileCopier.copy(getHtmlDirectory());
    }

    /**
     * Return the directory used for HTML page files, creating it if needed.
     *
     * @return The html_pages directory.
     */
    private static File getHtmlDirectory() {
        File dir = new File(AppInfo.getBaseDirectory(Controller.getAppContext()), "html_pages");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
    
    /**
     * Returns a File pointing to the location of this page's HTML file
     * in the html_pages directory.
     * 
     * @return The page's File stub
     */
    public File getHtmlFile() {
        // The file is named after the page id, for example 42.html; it is not created here.
        return new File(getHtmlDirectory(), getId() + ".html");
    }

    /**
     * Get the content of the page.
     *
     * @return The content of the page.
     */
    public String getContent() {
        ensureLoaded();
        return content;
    }

    /**
     * Load the page content from the local database.
     */
    @Override
    protected final void loadFromDatabase() {
        query.load(this);
    }

    @Override
    public String getTableName() {
        return "page";
    }
}
