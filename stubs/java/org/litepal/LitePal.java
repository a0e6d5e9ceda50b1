// Stand-in for LitePal (not served by the registry): a small store on android.database.sqlite
// with only the calls the app makes; the work is done in org.litepal.crud.LitePalSupport.
package org.litepal;

import android.content.Context;

import org.litepal.crud.LitePalSupport;

import java.util.List;

public class LitePal {

    /**
     * Opens the database; call once before any other use.
     */
    public static void initialize(Context context) {
        LitePalSupport.openDatabase(context);
    }

    /**
     * conditions[0] is the SQL condition with "?" marks, the rest its values, e.g.
     * where("day like ?", "2024-3-5").
     */
    public static Query where(String... conditions) {
        return new Query(conditions);
    }

    public static <T extends LitePalSupport> List<T> findAll(Class<T> modelClass) {
        return LitePalSupport.find(modelClass, null, null);
    }

    public static class Query {
        private final String[] conditions;

        Query(String[] conditions) {
            this.conditions = conditions;
        }

        /**
         * The matching rows in the order they were saved.
         */
        public <T extends LitePalSupport> List<T> find(Class<T> modelClass) {
            String[] args = new String[conditions.length - 1];
            System.arraycopy(conditions, 1, args, 0, args.length);
            return LitePalSupport.find(modelClass, conditions[0], args);
        }
    }
}
