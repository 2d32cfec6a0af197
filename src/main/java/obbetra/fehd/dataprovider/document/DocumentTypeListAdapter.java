/*
 * Draws the document type menu from DocumentTypeAdapter. List rows show each type's label and
 * icon. Grid cells add a per-type file count read from the app settings, found by comparing the
 * row's label with each type's label string.
 */
package obbetra.fehd.dataprovider.document;

import obbetra.fehd.FeApp;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.GridHolder;
import obbetra.fehd.dataprovider.adapter.ListHolder;
import obbetra.fehd.settings.SettingsStore;

public class DocumentTypeListAdapter extends BaseFileAdapter {

	@Override
	public String getTitle() {
		return getContext().getString(R.string.documents);
	}

	@Override
	public String getTabTitle() {
		return getContext().getString(R.string.documents);
	}
	
	@Override
	public boolean isEditable() {
		return false;
	}
	
	@Override
	public void bindListItem(ListHolder holder, int pos) {
		DocumentTypeAdapter provider = (DocumentTypeAdapter) getProvider();
		holder.nameText.setText(provider.getItemName(pos));
		holder.iconView.setImageDrawable(getContext().getResources().getDrawable(
				provider.getIconRes(pos)));
	}

	@Override
	public void bindGridItem(GridHolder gridHolder, int pos) {
		DocumentTypeAdapter provider = (DocumentTypeAdapter) getProvider();
		String title = provider.getItemName(pos);
		int count = -1;
		SettingsStore settings = FeApp.getSettings();
		// Matching is by label text, e.g. the row labelled with doc_xls_type takes getDocExlCount;
		// a label that matches none keeps -1.
		if (title.equals(getContext().getString(R.string.doc_all_type))) {
			count = settings.getDocCount();
		} else if (title.equals(getContext().getString(R.string.doc_doc_type))) {
			count = settings.getDocDocCount();
		} else if (title.equals(getContext().getString(R.string.doc_xls_type))) {
			count = settings.getDocExlCount();
		} else if (title.equals(getContext().getString(R.string.doc_ppt_type))) {
			count = settings.getDocPptCount();
		} else if (title.equals(getContext().getString(R.string.ebook_doc_pdf_type))) {
			count = settings.getEbookPdfCount();
		} else if (title.equals(getContext().getString(R.string.ebook_doc_other_type))) {
			count = settings.getDocOtherCount();
		} 
		// A negative count shows only the label; a count of 12 renders as "<label> (12) ".
		if(count < 0) {
			gridHolder.title.setText(title);
		}else {
			gridHolder.title.setText(title + " ("+count+") ");
		}
		gridHolder.thumbnail.setImageDrawable(getContext().getResources().getDrawable(
				provider.getIconRes(pos)));
	}

	@Override
	public int getViewType() {
		return 123;
	}
}
