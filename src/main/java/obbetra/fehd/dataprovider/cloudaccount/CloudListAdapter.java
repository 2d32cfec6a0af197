package obbetra.fehd.dataprovider.cloudaccount;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.adapter.AbsIconLoader;
import obbetra.fehd.dataprovider.adapter.GridHolder;
import obbetra.fehd.dataprovider.adapter.ListHolder;

public class CloudListAdapter extends AbsIconLoader {

    @Override
    public String getTitle() {
        int i = ((NetworkListProvider)getProvider()).getNetworkType();

        if (i == 4) {
            return getContext().getString(R.string.create_netdisk_client);
        } else if (i == 1) {
            return getContext().getString(R.string.create_ftp_client);
        } else if (i == 3) {
            return getContext().getString(R.string.create_ftps_client);
        } else if (i == 2) {
            return getContext().getString(R.string.create_sftp_client);
        } else if (i == 5) {
            return getContext().getString(R.string.create_obex_client);
        } else {
            // Reached for type 0 (smb) and for any value not listed above, such as the -1 that
            // load sets for a non-network URL.
            return getContext().getString(R.string.create_smb_client);
        }
    }

    @Override
    public String getTabTitle() {
        NetworkListProvider p = (NetworkListProvider) this.getProvider();
        int i = p.getNetworkType();

        // Only the cloud type gets its own tab title; the ftp, sftp, ftps, smb and obex pages all
        // share the remote label.
        return i == 4 ? getContext().getString(R.string.create_netdisk_client) : getContext().getString(R.string.remote);
    }

    @Override
    public int getViewType() {
        return 3;
    }

    /**
     * Picks the icon for a row from the network type, the current path and the position; each
     * branch sets exactly one drawable.
     */
    private void setIconForItem(ImageView view, int position) {

        NetworkListProvider p = (NetworkListProvider) getProvider();
        int networkType = p.getNetworkType();

        Resources res = getContext().getResources();

        // On smb pages row 0 is the new-connection row and row 1 the search-network row, and later
        // rows are saved servers.
        if (networkType == 0) {
            if (position == 0) {
                view.setImageDrawable(res.getDrawable(R.drawable.img_network_new_icon));
            } else if (position == 1) {
                view.setImageDrawable(res.getDrawable(R.drawable.img_network_search_icon));
            } else {
                view.setImageDrawable(res.getDrawable(R.drawable.img_class_user_icon));
            }
        } else if (networkType == 4) {
            //  如果当前页面是创建云帐户
            FileLister lister = getContext();
            if ("fe://create_cloud_account".equals(pageData.getCurrentPath())) {
                // 从创建网络连接的对话框中取得每一项的显示名字，用于设置相应的图标
                String displayName = p.getItemName(position);
                // Compares against the same string resources as the provider's labelIds, so each
                // of its six service labels gets its own icon and any other name gets the generic
                // new-cloud icon.
                if (displayName.equals(getContext().getString(R.string.dropbox))) {
                    view.setImageDrawable(res.getDrawable(R.drawable.img_cloud_dropbox));
                } else if (displayName.equals(getContext().getString(R.string.boxnet))) {
                    view.setImageDrawable(res.getDrawable(R.drawable.img_cloud_boxnet));
                } else if (displayName.equals(getContext().getString(R.string.skydrive))) {
                    view.setImageDrawable(res.getDrawable(R.drawable.img_cloud_skydrive));
                } else if (displayName.equals(getContext().getString(R.string.gdrive))) {
                    view.setImageDrawable(res.getDrawable(R.drawable.img_cloud_gdrive));
                } else if (displayName.equals(getContext().getString(R.string.sugarsync))) {
                    view.setImageDrawable(res.getDrawable(R.drawable.img_cloud_sugarsync));
                } else if (displayName.equals(getContext().getString(R.string.yandex_disk))) {
                    view.setImageDrawable(res.getDrawable(R.drawable.img_cloud_yandex_disk));
                } else {
                    view.setImageDrawable(res.getDrawable(R.drawable.img_cloud_new_icon));
                }
            }
            // 非创建网络连接的情形
            else {
                // 如果是创建按钮则显示创建图标
                if (position == 0) {
                    view.setImageDrawable(res.getDrawable(R.drawable.img_cloud_new_icon));
                    return;
                }
                // 否则显示设置过的图标，没有设置则为默认图标
                CloudAccount account = p.getAccount(position);
                // This default stays when no account sits at the position, or when neither the
                // account's name nor its key matches a known service.
                int id = R.drawable.img_class_cloud_icon;

                if (account == null) {
                    view.setImageDrawable(res.getDrawable(id));
                    return;
                }

                String title = account.name;
                String key = account.key;

                // A match on either the localized name or the key (a CloudProvider constant name)
                // is enough, and the first match in this chain wins.
                if (lister.getString(R.string.dropbox).equals(title) || CloudProvider.dropbox.toString()
                        .equals(key)) {
                    id = R.drawable.img_cloud_dropbox;
                } else if (lister.getString(R.string.gdrive).equals(title) || CloudProvider.gdrive.toString()
                        .equals(key)) {
                    id = R.drawable.img_cloud_gdrive;
                } else if (lister.getString(R.string.sugarsync).equals(title) || CloudProvider.sugarsync.toString()
                        .equals(key)) {
                    id = R.drawable.img_cloud_sugarsync;
                } else if (lister.getString(R.string.boxnet).equals(title) || CloudProvider.boxnet.toString()
                        .equals(key)) {
                    id = R.drawable.img_cloud_boxnet;
                } else if (lister.getString(R.string.skydrive).equals(title) || CloudProvider.skydrive.toString()
                        .equals(key)) {
                    id = R.drawable.img_cloud_skydrive;
                } else if (lister.getString(R.string.yandex_disk).equals(title) || CloudProvider.yandexdisk.toString()
                        .equals(key)) {
                    id = R.drawable.img_cloud_yandex_disk;
                }

                view.setImageDrawable(res.getDrawable(id));
            }
        }

        // 以下为对新建远程项的图标设置，及默认的远程项图标设置
        else {
            // Covers every other type, including ftp, sftp, ftps and obex: row 0 is the create row
            // and every other row is a saved server.
            if (position == 0) {
                view.setImageDrawable(res.getDrawable(R.drawable.img_network_new_icon));
            } else {
                view.setImageDrawable(res.getDrawable(R.drawable.img_class_user_icon));
            }
        }
    }

    /**
     * On the create page only the name and icon show; otherwise fixed rows hide selection and
     * subtitle, and account rows get a protocol and access subtitle.
     */
    @Override
    public void bindListItem(ListHolder holder, int position) {
        // The favorite toggle is hidden on every row whenever the holder has one.
        if (holder.favBox != null) {
            holder.favBox.setVisibility(View.GONE);
        }
        //  position 为当前数据对象在对话框中的位置
        NetworkListProvider p = (NetworkListProvider) getProvider();
        String navchain = pageData.getCurrentPath();
        if ("fe://create_cloud_account".equals(navchain)) {
            holder.sizeText.setVisibility(View.GONE);
            holder.nameText.setText(p.getItemName(position));
            setIconForItem(holder.iconView, position);
            holder.selectBox.setVisibility(View.GONE);
        } else {
            holder.nameText.setText(p.getItemName(position));
            setIconForItem(holder.iconView, position);

            // Fixed rows (create, and the smb search row) have no account, so they must skip the
            // code below, which reads account fields.
            if (p.isFixedItem(position)) {
                holder.selectBox.setVisibility(View.GONE);
                holder.sizeText.setVisibility(View.GONE);
            } else {
                String text = "";

                int networkType = p.getNetworkType();
                CloudAccount account = p.getAccount(position);

                FileLister lister = getContext();

                // The subtitle is the protocol label plus an access label. Anonymous ftp and smb
                // accounts show any_access and the rest show password_access. sftp and ftps always
                // show password_access, and cloud and obex rows get no protocol text.
                if (networkType == 1) {
                    if (account.anonymous) {
                        text += (lister.getString(R.string.ftp) + " " + lister.getString(R.string.any_access));
                    } else {
                        text += (lister.getString(R.string.ftp) + " " + lister.getString(R.string.password_access));
                    }
                } else if (networkType == 2) {
                    text += (lister.getString(R.string.sftp) + " " + lister.getString(R.string.password_access));
                } else if (networkType == 3) {
                    text += (lister.getString(R.string.ftps) + " " + lister.getString(R.string.password_access));
                } else if (networkType == 0) {
                    if (account.anonymous) {
                        text += (lister.getString(R.string.smb) + " " + lister.getString(R.string.any_access));
                    } else {
                        text += (lister.getString(R.string.smb) + " " + lister.getString(R.string.password_access));
                    }
                }

                // getItemName shows the alias when one is set, so the host is appended here to
                // keep it visible; with an empty alias the host is already the row name.
                if (account.alias.length() != 0) {
                    text += (" " + account.host);
                }

                // On the cloud list the subtitle stays hidden even though its text was built.
                if ("fe://cloud".equals(navchain)) {
                    holder.sizeText.setVisibility(View.GONE);
                } else {
                    holder.sizeText.setVisibility(View.VISIBLE);
                    holder.sizeText.setText(text);
                }
            }
        }
    }

    /**
     * Grid form of the same binding: the checkbox is hidden on the create page and on fixed rows,
     * and otherwise left as the holder had it.
     */
    @Override
    public void bindGridItem(GridHolder holder, int position) {
        NetworkListProvider p = (NetworkListProvider) getProvider();

        holder.title.setText(p.getItemName(position));
        setIconForItem(holder.thumbnail, position);

        if (holder.checkBox != null) {
            if ("fe://create_cloud_account".equals(pageData.getCurrentPath())) {
                holder.checkBox.setVisibility(View.GONE);
            }
            if (p.isFixedItem(position)) {
                holder.checkBox.setVisibility(View.GONE);
            }
        }
    }
}
