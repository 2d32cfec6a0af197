/*
 * Screen for viewing and changing the six low-memory killer minfree thresholds in a sysfs file.
 * onCreate finds the six fields and buttons, then showCurrentValues reads the file and shows each
 * value divided by 256; it reads directly, or as root when the file cannot be opened. Preset
 * buttons copy one row of presets into minFreeValues and the fields. The apply button's listener
 * can write a comma list back through writeValues, which runs an echo command through RootHelper.
 * minFreeValues is the array both paths update.
 */
package obbetra.fehd;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.EditText;

import com.valvolio.file.FileUtils;

import obbetra.fehd.helper.RootHelper;

public class MemoryManagerActivity extends Activity {

    /**
     * Indexes 0 to 5 hold the foreground, visible, secondary, hidden, content provider and empty
     * values, the order every field method here uses.
     */
    int[] minFreeValues = new int[6];

    /**
     * Permission strings passed to RootHelper.chmod: the first lets others read and write the file
     * for the cat, and the second takes that access away again.
     */
    private final String writePermission = "-w--w-rw-";
    private final String lockedPermission = "-w--w----";
    EditText foregroundEdit;
    EditText visibleEdit;
    EditText secondaryEdit;
    EditText hiddenEdit;
    EditText contentProviderEdit;
    EditText emptyEdit;

    /**
     * Four rows of six values, each in the same field order as minFreeValues; applyPreset picks a
     * row by index.
     */
    private final int[][] presets = {{8, 12, 16, 24, 28, 32},
            {6, 8, 16, 80, 90, 100}, {6, 8, 16, 20, 60, 100},
            {6, 8, 16, 24, 32, 48},};

    private String minFreePath = "/sys/module/lowmemorykiller/parameters/minfree";

    private Button applyButton;

    private ActionBar actionBar;

    /**
     * Field initializers run in declaration order, so minFreePath is already set when this file
     * object is made.
     */
    private File minFreeFile = FileUtils.getFile(minFreePath);
    private Button[] presetButtons = new Button[4];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (UpdateChecker.getChannel(this).equals("wangxun") && "HDamazon".equals("officialwangxun") )
        {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        setContentView(R.layout.memory_manager);

        foregroundEdit = (EditText) findViewById(R.id.foregroundedit);
        emptyEdit = (EditText) findViewById(R.id.emptyedit);
        contentProviderEdit = (EditText) findViewById(R.id.contentprovideredit);
        secondaryEdit = (EditText) findViewById(R.id.secondaryedit);
        hiddenEdit = (EditText) findViewById(R.id.hiddenedit);
        visibleEdit = (EditText) findViewById(R.id.visibleedit);
        presetButtons[0] = (Button) findViewById(R.id.rb1);
        presetButtons[1] = (Button) findViewById(R.id.rb2);
        presetButtons[2] = (Button) findViewById(R.id.rb3);
        presetButtons[3] = (Button) findViewById(R.id.rb4);
        applyButton = (Button) findViewById(R.id.applybutton);

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar
                    .setDisplayHomeAsUpEnabled(true);
            actionBar
                    .setTitle(R.string.memorymanager);
        }

        showCurrentValues();
        setupListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                handled=true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    private void showCurrentValues() {

        minFreeValues = readMinFreeValues();
        // A failed read yields null, which is replaced by zeros so every field shows 0.
        if (minFreeValues == null) {
            minFreeValues = new int[6];
        }

        // Shows each raw value divided by 256 with integer division: 6144 shows as 24, and 300
        // shows as 1.
        foregroundEdit.setText(minFreeValues[0] / 256 + "");
        visibleEdit.setText(minFreeValues[1] / 256 + "");
        secondaryEdit.setText(minFreeValues[2] / 256 + "");
        hiddenEdit.setText(minFreeValues[3] / 256 + "");
        contentProviderEdit.setText(minFreeValues[4] / 256 + "");
        emptyEdit.setText(minFreeValues[5] / 256 + "");

    }

    // Reads the six minfree values; falls back to reading as root when the file can't be opened.
    private int[] readMinFreeValues() {
        String[] values = null;
        FileReader fileReader = null;
        String chmod_str;
        try {
            // If the constructor throws, fileReader stays null and the root read below is used;
            // once the file is open, a read error leaves an empty string instead.
            fileReader = new FileReader(minFreeFile);
            BufferedReader reader = new BufferedReader(fileReader);
            String line = "";
            StringBuilder buffer = new StringBuilder("");
            while (line != null) {
                line = reader.readLine();
                if (line == null) {
                    break;
                }
                line = line.trim();
                // Lines are trimmed and joined with nothing between them.
                buffer.append(line);
            }
            reader.close();

            chmod_str = buffer.toString();
        } catch (FileNotFoundException e) {
            chmod_str = "";
            e.printStackTrace();
        } catch (IOException e) {
            chmod_str = "";
            e.printStackTrace();
        }

        if (fileReader == null) {
            chmod_str = readMinFreeFile();

        }

        try {
            // Parses the first six comma-separated entries; "1536,2048,4096,6144,7168,8192" gives
            // those six ints. Fewer than six entries, a non-number, or a null string from the root
            // read throws here and is caught, returning null.
            values = chmod_str.split(",");
            int[] result = new int[6];
            for (int index = 0; index < 6; index++) {
                result[index] = Integer.valueOf(values[index].trim());
            }
            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    void applyPreset(int index) {

        if (minFreeValues == null) {
            minFreeValues = new int[6];
        }

        // Preset numbers go into minFreeValues and the fields exactly as stored, with no scaling
        // by 256.
        minFreeValues[0] = presets[index][0];
        minFreeValues[1] = presets[index][1];
        minFreeValues[2] = presets[index][2];
        minFreeValues[3] = presets[index][3];
        minFreeValues[4] = presets[index][4];
        minFreeValues[5] = presets[index][5];

        foregroundEdit.setText(presets[index][0] + "");
        visibleEdit.setText(presets[index][1] + "");
        secondaryEdit.setText(presets[index][2] + "");
        hiddenEdit.setText(presets[index][3] + "");
        contentProviderEdit.setText(presets[index][4] + "");
        emptyEdit.setText(presets[index][5] + "");

    }

    private void setupListeners() {

        presetButtons[0].setOnClickListener(new ModeZeroClickListener(this));

        presetButtons[1].setOnClickListener(new ModeOneClickListener(this));

        presetButtons[2].setOnClickListener(new ModeTwoClickListener(this));

        presetButtons[3].setOnClickListener(new ModeThreeClickListener(this));

        applyButton.setOnClickListener(new ThresholdSaveListener(this));
    }

    public boolean writeValues(String s) {
        // Builds the shell command echo "s">path, with s placed inside the double quotes as given,
        // and returns RootHelper.execute's result.
        return RootHelper.execute("echo \"" + s + "\">" + minFreePath);
    }

    // Reads the minfree file as root, temporarily opening its permissions.
    public String readMinFreeFile() {

        // Opens the file's permissions for the cat and restores the locked string afterwards,
        // including when the cat throws IOException, in which case null is returned.
        RootHelper.chmod(minFreeFile, writePermission);
        String resultReading = null;

        try {
            resultReading = RootHelper.executeForOutput("cat " + minFreePath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        RootHelper.chmod(minFreeFile, lockedPermission);
        return resultReading;
    }
}
