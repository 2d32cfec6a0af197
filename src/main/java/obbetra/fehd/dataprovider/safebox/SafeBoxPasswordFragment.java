/*
 * Four-digit PIN screen in front of the safe box, working in three modes: 0 sets a PIN, 1 confirms
 * it, 2 logs in. onClick lights a dot and appends a digit for each press. The fourth digit starts
 * ResetInputTask, whose message 1 makes onPasswordEntered judge the entry and clear it. On
 * success, the confirm step stores the encrypted PIN, and both the confirm and login steps start
 * DelayedNavigateTask. That task's message 2 calls navigateToSafeBox after 100 ms. The PIN stays
 * encrypted in settings, and loadStoredPassword decrypts it whenever it is compared.
 */
package obbetra.fehd.dataprovider.safebox;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.TextView;

import obbetra.fehd.FeApp;
import obbetra.fehd.R;
import obbetra.fehd.pagertab.pagedata.AbstractPageFragment;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;
import obbetra.fehd.helper.AppUtils;
import com.valvolio.java.crypto.PasswordCipher;

public class SafeBoxPasswordFragment extends AbstractPageFragment implements View.OnClickListener {
    private ViewGroup rootView;
    private TextView infoView;
    private TextView errorView;
    private ImageView lockIcon;
    private ImageView dotOne;
    private ImageView dotTwo;
    private ImageView dotThree;
    private ImageView dotFour;
    private Button oneButton;
    private Button twoButton;
    private Button threeButton;
    private Button fourButton;
    private Button fiveButton;
    private Button sixButton;
    private Button sevenButton;
    private Button eightButton;
    private Button nineButton;
    private Button zeroButton;
    private Button cancelButton;
    /**
     * 0:初始化（设置密码）1:确认密码 2:登录
     */
    private int mode = 2;
    /**
     * The first entry made during setup, compared with the confirming entry in mode 1.
     */
    private String savedPassword = "";
    /**
     * Digits entered so far, from 0 to 4. A value of 4 marks a complete entry waiting for
     * onPasswordEntered.
     */
    private int inputCount = 0;
    private String inputBuffer = "";
    /**
     * Created with no looper argument, so it binds to the creating thread's looper. The worker
     * tasks' messages are therefore handled there, not on their own threads.
     */
    Handler uiHandler = new PasswordMessageHandler(this);

    @Override
    public String getTitle() {
        return fileLister.getString(R.string.safe_box);
    }

    @Override
    public void onActivated() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (!FeApp.getSettings().isSafaBoxUpdated()) {
            // 在"/.Safe"目录处创建一个保险箱父文件夹.
            String parentPath = Environment.getExternalStorageDirectory().getPath() + "/" + ".Safe";
            AppUtils.createDirectory(parentPath);
        }

        String p = FeApp.getSettings().getSafaBoxPassword();
        // With no stored PIN, the screen starts in setup mode 0.
        if (p == null) {
            mode = 0;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.safebox_set_pass, container, false);
        initViews();
        return rootView;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    final void navigateToSafeBox() {
        // Clears the tab's history, then opens provider type 38, the category list, on the current
        // page, which must be a FileListFragment.
        pagerTab.clearHistory();
        FileListFragment<?> p = (FileListFragment<?>) pagerTab.getCurrentPage();
        p.openProvider("fe://safebox", 38);
    }

    @Override
    public void onClick(View v) {
        String buttonStr = "";
        if (v.getId() == R.id.onebutton) {
            buttonStr = "1";
        } else if (v.getId() == R.id.twobutton) {
            buttonStr = "2";
        } else if (v.getId() == R.id.therebutton) {
            buttonStr = "3";
        } else if (v.getId() == R.id.fourbutton) {
            buttonStr = "4";
        } else if (v.getId() == R.id.fivebutton) {
            buttonStr = "5";
        } else if (v.getId() == R.id.sixbutton) {
            buttonStr = "6";
        } else if (v.getId() == R.id.sevenbutton) {
            buttonStr = "7";
        } else if (v.getId() == R.id.eightbutton) {
            buttonStr = "8";
        } else if (v.getId() == R.id.ninebutton) {
            buttonStr = "9";
        } else if (v.getId() == R.id.zerobutton) {
            buttonStr = "0";
        } else if (v.getId() == R.id.canclebutton) {
            // Cancel removes the last digit and empties the dot that matches inputCount. At 0
            // nothing is removed. At 4 the entry is already complete, so it is left for
            // onPasswordEntered.
            if (inputCount == 0) {
                return;
            } else if (inputCount == 1) {
                dotOne.setBackgroundResource(R.drawable.img_safebox_edit_normal);
                inputBuffer = inputBuffer.substring(0, inputBuffer.length() - 1);
                inputCount--;
                return;
            } else if (inputCount == 2) {
                dotTwo.setBackgroundResource(R.drawable.img_safebox_edit_normal);
                inputBuffer = inputBuffer.substring(0, inputBuffer.length() - 1);
                inputCount--;
                return;
            } else if (inputCount == 3) {
                dotThree.setBackgroundResource(R.drawable.img_safebox_edit_normal);
                inputBuffer = inputBuffer.substring(0, inputBuffer.length() - 1);
                inputCount--;
                return;
            }
            return;
        }

        // Presses one to three light dots one to three and append a digit. For example, after "1"
        // and "2", inputCount is 2 and the next press lights dot three.
        if (inputCount == 0) {
            dotOne.setBackgroundResource(R.drawable.img_safebox_edit_point);
            inputBuffer += buttonStr;
            inputCount++;
        } else if (inputCount == 1) {
            dotTwo.setBackgroundResource(R.drawable.img_safebox_edit_point);
            inputBuffer += buttonStr;
            inputCount++;
        } else if (inputCount == 2) {
            dotThree.setBackgroundResource(R.drawable.img_safebox_edit_point);
            inputBuffer += buttonStr;
            inputCount++;
        } else if (inputCount == 3) {
            // The fourth digit completes the entry. While inputCount is 4, later presses match no
            // branch and are ignored until onPasswordEntered resets the count.
            String loadPDKey = loadStoredPassword();
            dotFour.setBackgroundResource(R.drawable.img_safebox_edit_point);
            inputBuffer += buttonStr;
            // The lock opens on a match with the setup entry outside login mode, or with the
            // stored PIN in any mode. onPasswordEntered still makes the real decision.
            if ((savedPassword.equals(inputBuffer) && mode != 2) || loadPDKey.equals(inputBuffer)) {
                lockIcon.setBackgroundResource(R.drawable.img_safebox_lock_open);
            } else {
                // In setup mode the first full entry is kept for the confirmation step.
                if (mode == 0) {
                    savedPassword = inputBuffer;
                }
            }
            // inputCount reaches 4 right after this, before the posted message can run on the
            // handler's thread, so onPasswordEntered sees a complete entry.
            scheduleReset();
            inputCount++;
        }
    }

    /**
     * Clears all four dots and swaps the info text for a message chosen by mode. In mode 0 this is
     * the prompt to re-enter the new PIN, because onPasswordEntered calls it just before switching
     * to mode 1.
     */
    public void showPasswordError() {
        dotFour.setBackgroundResource(R.drawable.img_safebox_edit_normal);
        dotThree.setBackgroundResource(R.drawable.img_safebox_edit_normal);
        dotTwo.setBackgroundResource(R.drawable.img_safebox_edit_normal);
        dotOne.setBackgroundResource(R.drawable.img_safebox_edit_normal);
        infoView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        if (mode == 0) {
            errorView.setText(R.string.re_new_pass);
        } else if (mode == 1) {
            errorView.setText(R.string.set_password_mismatch);
        } else {
            errorView.setText(R.string.password_incorrect);
        }
    }

    public void scheduleNavigate() {
        // Each call starts a new thread, and navigation follows 100 ms later through message 2.
        new Thread(new DelayedNavigateTask(this)).start();
    }

    public void scheduleReset() {
        new Thread(new ResetInputTask(this)).start();
    }

    public void onPasswordEntered() {
        // Only a complete four-digit entry is judged. The buffer and count are cleared afterwards
        // whatever the outcome, so the next press starts a fresh entry.
        if (inputCount == 4) {
            // In setup, the first entry was already saved in onClick. This shows the re-enter
            // prompt and moves on to confirmation.
            if (mode == 0) {
                showPasswordError();
                mode = 1;
            } else if (mode == 1) {
                if (inputBuffer.equals(savedPassword)) {
                    String encryptedBuffer = null;
                    try {
                        // The PIN is stored only in encrypted form. A failed or empty encryption
                        // keeps mode 1 and shows an error.
                        encryptedBuffer = PasswordCipher.encrypt("PLACEHOLDER_KEY", inputBuffer);
                    } catch (Exception e) {
                        encryptedBuffer = null;
                    }
                    if (encryptedBuffer == null || encryptedBuffer.length() == 0) {
                        showPasswordError();
                    } else {
                        // 存入密码,让密码也加密后存
                        FeApp.getSettings().setSafaBoxPassword(encryptedBuffer);
                        scheduleNavigate();
                    }
                } else {
                    // A mismatch stays in confirm mode, so the next entry is compared with the
                    // same saved first entry.
                    showPasswordError();
                }
            } else {
                // 进入input的时候,输入密码,比较.
                String loadPDKey = loadStoredPassword();
                if (inputBuffer.equals(loadPDKey)) {
                    scheduleNavigate();
                } else {
                    showPasswordError();
                }
            }
            inputBuffer = "";
            inputCount = 0;
        }
    }

    public String loadStoredPassword() {
        // Any exception from decryption leaves the empty string. An empty string never equals a
        // four-digit entry, so a failed load cannot match.
        String loadPDKey = "";
        try {
            loadPDKey = PasswordCipher.decrypt("PLACEHOLDER_KEY", FeApp.getSettings().getSafaBoxPassword());
        } catch (Exception e) {
        }
        return loadPDKey;
    }

    public void initViews() {
        lockIcon = (ImageView) rootView.findViewById(R.id.path_bar_upper_dir);
        lockIcon.setBackgroundResource(R.drawable.img_safebox_lock_close);

        infoView = (TextView) rootView.findViewById(R.id.input_aertInfo);
        String loadPDKey = loadStoredPassword();
        // An empty decrypted PIN counts as none set, so the setup hint is shown; otherwise the
        // hint is hidden.
        if (loadPDKey.equals("") || loadPDKey == null) {
            infoView.setText(R.string.safebox_message);
        } else {
            infoView.setVisibility(View.GONE);
        }

        errorView = (TextView) rootView.findViewById(R.id.input_errorInfo);
        dotOne = (ImageView) rootView.findViewById(R.id.password_one);
        dotTwo = (ImageView) rootView.findViewById(R.id.password_two);
        dotThree = (ImageView) rootView.findViewById(R.id.password_there);
        dotFour = (ImageView) rootView.findViewById(R.id.password_four);
        oneButton = (Button) rootView.findViewById(R.id.onebutton);
        twoButton = (Button) rootView.findViewById(R.id.twobutton);
        threeButton = (Button) rootView.findViewById(R.id.therebutton);
        fourButton = (Button) rootView.findViewById(R.id.fourbutton);
        fiveButton = (Button) rootView.findViewById(R.id.fivebutton);
        sixButton = (Button) rootView.findViewById(R.id.sixbutton);
        sevenButton = (Button) rootView.findViewById(R.id.sevenbutton);
        eightButton = (Button) rootView.findViewById(R.id.eightbutton);
        nineButton = (Button) rootView.findViewById(R.id.ninebutton);
        zeroButton = (Button) rootView.findViewById(R.id.zerobutton);
        cancelButton = (Button) rootView.findViewById(R.id.canclebutton);
        // All eleven keypad buttons share this fragment as their listener, and onClick tells them
        // apart by view id.
        oneButton.setOnClickListener(this);
        twoButton.setOnClickListener(this);
        threeButton.setOnClickListener(this);
        fourButton.setOnClickListener(this);
        fiveButton.setOnClickListener(this);
        sixButton.setOnClickListener(this);
        sevenButton.setOnClickListener(this);
        eightButton.setOnClickListener(this);
        nineButton.setOnClickListener(this);
        zeroButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

    }
}
