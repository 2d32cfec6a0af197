/*
 * Binds the fixed category rows of EbookTypeList, taking each row's name and icon from typeTable.
 * Grid cells also show a per-category file count read from the app settings. List rows show only
 * the name and icon. Titles are always the generic e-book string, and the category list is not
 * editable.
 */
package obbetra.fehd.dataprovider.ebook;

import obbetra.fehd.FeApp;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.GridHolder;
import obbetra.fehd.dataprovider.adapter.ListHolder;
import obbetra.fehd.settings.SettingsStore;

public class EbookTypeBinder extends BaseFileAdapter {

	@Override
	public String getTitle() {
		return getFileLister().getString(R.string.e_book);
	}

	@Override
	public String getTabTitle() {
		return getFileLister().getString(R.string.e_book);
	}

	@Override
	public boolean isEditable() {
		return false;
	}

	@Override
	public void bindListItem(ListHolder holder, int position) {
		EbookTypeList dataProvider = (EbookTypeList) getDataProvider();
		holder.nameText.setText(dataProvider.getItemName(position));
		// getTypeIcon returns the drawable resource stored in column 2 of typeTable.
		holder.iconView.setImageDrawable(getFileLister().getResources()
				.getDrawable(dataProvider.getTypeIcon(position)));
	}

	@Override
	public void bindGridItem(GridHolder holder, int position) {
		EbookTypeList dataProvider = (EbookTypeList) getDataProvider();
		String name = dataProvider.getItemName(position);

		int count = -1;
		SettingsStore settings = FeApp.getSettings();
		// The category is found by comparing the shown name with each category string, so the
		// order here does not matter. A name that matches none keeps count at -1.
		if (name.equals(getFileLister().getString(R.string.ebook_all_type))) {
			count = settings.getEbookCount();
		} else if (name
				.equals(getFileLister().getString(R.string.ebook_txt_type))) {
			count = settings.getEbookTxtCount();
		} else if (name
				.equals(getFileLister().getString(R.string.ebook_chm_type))) {
			count = settings.getEbookChmCount();
		} else if (name.equals(getFileLister().getString(
				R.string.ebook_doc_pdf_type))) {
			count = settings.getEbookPdfCount();
		} else if (name.equals(getFileLister().getString(
				R.string.ebook_ebk2_type))) {
			count = settings.getEbookEbk2Count();
		} else if (name.equals(getFileLister().getString(
				R.string.ebook_epub_type))) {
			count = settings.getEbookEpubCount();
		} else if (name.equals(getFileLister().getString(
				R.string.ebook_pdb_type))) {
			count = settings.getEbookPdbCount();
		} else if (name.equals(getFileLister().getString(
				R.string.ebook_umd_type))) {
			count = settings.getEbookUmdCount();
		} else if (name.equals(getFileLister().getString(
				R.string.ebook_doc_other_type))) {
			count = settings.getEbookOtherCount();
		}

		if (count < 0) {
			holder.title.setText(name);
		} else {
			// For a stored count of 12 the title reads the name followed by " (12) ", with a
			// trailing space. A negative count shows the plain name.
			holder.title.setText(name + " (" + count + ") ");
		}
		holder.thumbnail.setImageDrawable(getFileLister().getResources()
				.getDrawable(dataProvider.getTypeIcon(position)));
	}

	@Override
	public int getViewType() {
		return 123;
	}
}
