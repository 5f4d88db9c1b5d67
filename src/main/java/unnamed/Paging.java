package unnamed;

import java.util.List;

/**
 * Paged lists of the older screens.
 */
final class Paging {
    private Paging() {
    }

    /**
     * A refresh (flag 1) replaces the rows with page 1; a load (2) appends the next page, and the
     * page number moves on only when that page brought rows. Returns the page number now shown.
     */
    static <T> int merge(List<T> rows, int page, int flag, List<T> response) {
        if (flag == 1) {
            rows.clear();
            page = 1;
        } else if (response != null && !response.isEmpty()) {
            page++;
        }
        if (response != null) {
            rows.addAll(response);
        }
        return page;
    }
}
