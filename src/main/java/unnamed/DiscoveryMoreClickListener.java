package unnamed;

import com.renrania.reader.adapter.DiscoveryAdatper;
import com.renrania.reader.bean.ColumnsBean;

/**
 * "More" of a discovery column opens the column's full topic list.
 */
public class DiscoveryMoreClickListener extends DiscoveryItemClickListener {
    public DiscoveryMoreClickListener(DiscoveryAdatper adapter, ColumnsBean column) {
        super(adapter, column);
    }
}
