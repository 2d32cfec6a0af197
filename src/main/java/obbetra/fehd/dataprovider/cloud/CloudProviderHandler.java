package obbetra.fehd.dataprovider.cloud;

import org.holoeverywhere.widget.ArrayAdapter;

import obbetra.fehd.dataprovider.FileDataProvider;

/**
 * Suggestion list of a cloud provider's item names, filled through the provider's fillAdapter.
 */
public class CloudProviderHandler extends ArrayAdapter<String> {

	public CloudProviderHandler(FileDataProvider provider) {
		super(provider.getLister(), android.R.layout.simple_dropdown_item_1line);
	}
}
