package obbetra.fehd.menu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The menu behind the bottom toolbar grid. A menu resource is inflated into it, and
 * collectItemMaps turns its visible items into the rows of the grid's adapter: "IconId" holds the
 * icon resource and "Title" the title. Sub menus, shortcuts and intent options are not used by the
 * toolbar and are not kept.
 */
public class ToolbarMenu implements Menu {
	private final Context context;
	private final List<ToolbarMenuItem> items = new ArrayList<ToolbarMenuItem>();
	private final List<Map<String, Object>> itemMaps = new ArrayList<Map<String, Object>>();

	public ToolbarMenu(Context context) {
		this.context = context;
	}

	/**
	 * Rebuilds the same list on every call, so an adapter made with it sees the new rows after
	 * notifyDataSetChanged.
	 */
	public List<Map<String, Object>> collectItemMaps() {
		itemMaps.clear();
		for (ToolbarMenuItem item : items) {
			if (item.isVisible()) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("IconId", item.getIconRes());
				map.put("Title", item.getTitle());
				itemMaps.add(map);
			}
		}
		return itemMaps;
	}

	/**
	 * Positions count visible items only, the same ones collectItemMaps lists.
	 */
	@Override
	public MenuItem getItem(int index) {
		int position = 0;
		for (ToolbarMenuItem item : items) {
			if (item.isVisible() && position++ == index) {
				return item;
			}
		}
		throw new IndexOutOfBoundsException(String.valueOf(index));
	}

	@Override
	public int size() {
		int count = 0;
		for (ToolbarMenuItem item : items) {
			if (item.isVisible()) {
				count++;
			}
		}
		return count;
	}

	@Override
	public void clear() {
		items.clear();
	}

	@Override
	public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
		ToolbarMenuItem item = new ToolbarMenuItem(context, groupId, itemId, order, title);
		items.add(item);
		return item;
	}

	@Override
	public MenuItem add(int groupId, int itemId, int order, int titleRes) {
		return add(groupId, itemId, order, context.getString(titleRes));
	}

	@Override
	public MenuItem add(CharSequence title) {
		return add(0, 0, 0, title);
	}

	@Override
	public MenuItem add(int titleRes) {
		return add(0, 0, 0, titleRes);
	}

	@Override
	public SubMenu addSubMenu(CharSequence title) {
		return null;
	}

	@Override
	public SubMenu addSubMenu(int titleRes) {
		return null;
	}

	@Override
	public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
		return null;
	}

	@Override
	public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
		return null;
	}

	@Override
	public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller, Intent[] specifics,
			Intent intent, int flags, MenuItem[] outSpecificItems) {
		return 0;
	}

	@Override
	public void removeItem(int id) {
		items.remove(findItem(id));
	}

	@Override
	public void removeGroup(int groupId) {
		for (Iterator<ToolbarMenuItem> it = items.iterator(); it.hasNext();) {
			if (it.next().getGroupId() == groupId) {
				it.remove();
			}
		}
	}

	@Override
	public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {
		for (ToolbarMenuItem item : items) {
			if (item.getGroupId() == group) {
				item.setCheckable(checkable);
			}
		}
	}

	@Override
	public void setGroupVisible(int group, boolean visible) {
		for (ToolbarMenuItem item : items) {
			if (item.getGroupId() == group) {
				item.setVisible(visible);
			}
		}
	}

	@Override
	public void setGroupEnabled(int group, boolean enabled) {
		for (ToolbarMenuItem item : items) {
			if (item.getGroupId() == group) {
				item.setEnabled(enabled);
			}
		}
	}

	@Override
	public boolean hasVisibleItems() {
		return size() > 0;
	}

	@Override
	public MenuItem findItem(int id) {
		for (ToolbarMenuItem item : items) {
			if (item.getItemId() == id) {
				return item;
			}
		}
		return null;
	}

	@Override
	public void close() {
	}

	@Override
	public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
		return false;
	}

	@Override
	public boolean isShortcutKey(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean performIdentifierAction(int id, int flags) {
		return false;
	}

	@Override
	public void setQwertyMode(boolean isQwerty) {
	}
}
