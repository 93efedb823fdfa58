package lib.tonicartos.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Stand-in for the StickyGridHeaders library's adapter (not served): items whose header ids are
 * alike form one group, shown under the header view of its first item.
 */
public interface StickyGridHeadersSimpleAdapter extends ListAdapter {

	long getHeaderId(int position);

	View getHeaderView(int position, View convertView, ViewGroup parent);
}
