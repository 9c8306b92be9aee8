/*
 * Manages an in-app purchase of one full-version product and records the result in a file on the
 * device. The constructor builds a key string, gives it to BillingHelper and starts setup, and
 * queryInventory, startPurchaseListener and launchPurchaseFlow then drive billing. Any exception
 * in these steps sets setupFailed, which stops later inventory queries and listener creation.
 * Separately, verifyInstallation and updateInstallationFile keep a file named INSTALLATION in the
 * app's files directory. It holds one of two character transforms of the Android ID, and finding
 * the scrambleId form there sets the purchased flag.
 */
package com.galroria.main.shoalthing;

import android.app.Activity;
import android.provider.Settings;
import android.util.Log;

import com.galroria.main.shoalthing.billing.BillingHelper;
import com.galroria.main.shoalthing.billing.PurchaseListener;
import com.galroria.main.shoalthing.billing.SuffixGenerator;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class GPManager {
    /**
     * Once true it is never reset; queryInventory and startPurchaseListener check it and do
     * nothing afterwards.
     */
    private boolean setupFailed;
    private Activity activity;
    /**
     * Set to true by verifyInstallation through setPurchased; it decides which transform
     * updateInstallationFile writes and whether a purchase listener is created.
     */
    private boolean purchased = false;
    private final String installationFileName = "INSTALLATION";
    private final String productId = "shoal_thing_full_version_0001_1000001";
    /**
     * Fallback used whenever an ID is missing, empty, longer than 32 characters or not lowercase
     * hex, so the transforms always get valid input.
     */
    private final String defaultId = "ca75d81afaf81f46";

    private SuffixGenerator suffixGenerator;
    private PurchaseListener purchaseListener;

    private BillingHelper billingHelper;

    int accessHigh;
    int accessLow;
    int accessMid;

    /**
     * Setup is only started if the BillingHelper constructor did not throw, because a failed
     * constructor leaves billingHelper null; the three access values are assigned either way.
     */
    public GPManager(Activity activity) {
        this.activity = activity;
        suffixGenerator = new SuffixGenerator(16);

        String key = buildKeyString();
        try {
            billingHelper = new BillingHelper(this.activity, key);
        }catch (Exception e) {
            Log.i("TAG","Shoal Thing: Error: GPP: caught exception: IabHelper(): " + e.getMessage());
            markFailed();
        }

        if(!setupFailed) {
            try {
                billingHelper.startSetup(new SetupListener(this));
            } catch (Exception e) {
                Log.i("TAG","Shoal Thing: Error: GPP: caught exception: startSetup(): " + e.getMessage());
                markFailed();
            }
        }

        accessHigh = 8191;
        accessLow = 1024;
        accessMid = 4095;
    }

    /**
     * Maps each lowercase hex digit to another hex digit, and anything outside 0-9a-f to '0', so
     * the result always stays inside the hex alphabet.
     */
    private char shiftChar(char c) {
        if(c == '0') {
            return '1';
        } else if(c == '1') {
            return '2';
        } else if(c == '2') {
            return '3';
        } else if(c == '3') {
            return 'b';
        } else if(c == '4') {
            return '5';
        } else if(c == '5') {
            return '6';
        } else if(c == '6') {
            return '7';
        } else if(c == '7') {
            return '8';
        } else if(c == '8') {
            return '9';
        } else if(c == '9') {
            return 'a';
        } else if(c == 'a') {
            return '4';
        } else if(c == 'b') {
            return 'c';
        } else if(c == 'c') {
            return 'd';
        } else if(c == 'd') {
            return 'e';
        } else if(c == 'e') {
            return 'f';
        } else { //'f' and any other character
            return '0';
        }
    }

    void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    /**
     * A second digit mapping used by both transforms; any character not listed, including '0',
     * becomes 'f'.
     */
    private char toHexCode(char c) {
        if (c == '1') return '0';
        else if (c == '2') return '1';
        else if (c == '3') return '2';
        else if (c == '4') return '3';
        else if (c == '5') return '4';
        else if (c == '6') return '5';
        else if (c == '7') return '6';
        else if (c == '8') return '7';
        else if (c == '9') return '8';
        else if (c == 'a') return '9';
        else if (c == 'b') return '3';
        else if (c == 'c') return 'b';
        else if (c == 'd') return 'c';
        else if (c == 'e') return 'd';
        else if (c == 'f') return 'e';
        else //'0' and any other character
            return 'f';
    }

    /**
     * Runs the same kind of steps as scrambleId with different selectors: mirror swaps at
     * positions divisible by 5, then by 3, then digits whose char code is divisible by 5 ('2',
     * '7', 'd') go through toHexCode and those divisible by 3 through shiftChar.
     * updateInstallationFile writes this form when the product is not purchased.
     */
    private String unscrambleId(String id) {
        id = validateHexId(id);

        char[] hexChars = id.toCharArray();
        char temp;
        int count = hexChars.length;


        // For a 16-character ID, i runs 0 to 7 and positions 0 and 5 swap with their mirrors 15
        // and 10.
        for(int i = 0; i < count/2; i++){
            if(i % 5 == 0) {
                temp = hexChars[i];
                hexChars[i] = hexChars[count - i - 1];
                hexChars[count - i - 1] = temp;
            }
        }

        for(int i = 0; i < count/2; i++){
            if (i % 3 == 0) {
                temp = hexChars[i];
                hexChars[i] = hexChars[count - i - 1];
                hexChars[count - i - 1] = temp;
            }
        }

        for(int i = 0; i < count/2; i++){
            if(hexChars[i] >= '\0' && hexChars[i] < count/2) {
                int off = hexChars[i] + hexChars[i];
                temp = hexChars[i];
                hexChars[i] = hexChars[off];
                hexChars[off] = temp;
            }
        }

        for(int i = 0; i < count; i++) {
            if(hexChars[i] % 5 == 0) {
                hexChars[i] = toHexCode(hexChars[i]);
            }
        }

        for(int i = 0; i < count; i++) {
            if(hexChars[i] % 3 == 0) {
                hexChars[i] = shiftChar(hexChars[i]);
            }
        }

        return new String(hexChars);
    }

    /**
     * Overwrites rather than appends, because the second FileOutputStream argument is false; every
     * failure is logged and the method returns without writing.
     */
    private void writeInstallationFile(String s) {
        String path;
        try{
            path = this.activity.getFilesDir().getAbsolutePath();
        } catch(Exception e) {
            Log.i("TAG","Shoal Thing: Error: GPManager: Unable to get files directory: " + e.getMessage());
            return;
        }

        if(path.length() < 1) {
            Log.i("TAG","Shoal Thing: Error: GPManager: Unable to get files directory: empty string");
            return;
        }

        FileOutputStream outputStream;
        try {
            outputStream = new FileOutputStream(path + "/" + installationFileName,false);
        }catch (FileNotFoundException e) {
            Log.i("TAG","Shoal Thing: Error: GPManager: unable to create installation file (not found): " + e.getMessage());
            return;
        }
        catch (SecurityException e) {
            Log.i("TAG","Shoal Thing: Error: GPManager: unable to create installation file (security): " + e.getMessage());
            return;
        }

        try {
            // Uses the platform default charset, matching the new String(bytes) decoding in
            // readInstallationFile.
            outputStream.write(s.getBytes());
            outputStream.close();
        }catch (IOException e) {
            Log.i("TAG","Shoal Thing: Error: GPManager: unable to write installation file: " + e.getMessage());
            return;
        }
    }

    /**
     * Lowercases the input, then falls back to defaultId if it is null, empty, longer than 32
     * characters or holds any non-hex character; for example "ABC" becomes "abc" while "xyz"
     * becomes defaultId.
     */
    private String validateHexId(String hexId) {

        if (hexId != null
                && hexId.length() != 0
                && hexId.length() <= 32) {
            hexId = hexId.toLowerCase();
            char[] hexChars = hexId.toCharArray();
            for(int i = 0; i < hexChars.length; i++) {
                if( !(hexChars[i] == '0' ||
                    hexChars[i] == '1' ||
                    hexChars[i] == '2' ||
                    hexChars[i] == '3' ||
                    hexChars[i] == '4' ||
                    hexChars[i] == '5' ||
                    hexChars[i] == '6' ||
                    hexChars[i] == '7' ||
                    hexChars[i] == '8' ||
                    hexChars[i] == '9' ||
                    hexChars[i] == 'a' ||
                    hexChars[i] == 'b' ||
                    hexChars[i] == 'c' ||
                    hexChars[i] == 'd' ||
                    hexChars[i] == 'e' ||
                    hexChars[i] == 'f')) {
                    hexId = new String(defaultId);
                    break;
                }
            }

        } else {
            hexId = new String(defaultId);
        }
        return hexId;
    }

    /**
     * Joins the Android ID and a generated suffix with a dot; launchPurchaseFlow passes it as the
     * last argument of the purchase call.
     */
    private String getUniqueKey() {
        return (getAndroidId() + "." + suffixGenerator.generate());
    }

    /**
     * A thrown exception or an empty result both fall back to defaultId, so callers receive a
     * non-empty ID.
     */
    private String getAndroidId() {
        String androidId;

        try {
            androidId  = Settings.Secure.getString(activity.getContentResolver(),  Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            androidId = "";
            Log.i("TAG","Shoal Thing: Error: GPManager: error getting Android ID: " + e.getMessage());
        }

        if (androidId.length() == 0) {
            androidId = defaultId;
        }
        return androidId;
    }

    /**
     * Returns the whole file as a string, or "" on any failure or an empty file; callers compare
     * the result with equals, so "" simply fails to match.
     */
    private String readInstallationFile() {
        String path;
        try{
            path = activity.getFilesDir().getAbsolutePath();
        } catch(Exception e) {
            Log.i("TAG","Shoal Thing: Error: GPManager: Unable to get files directory: " + e.getMessage());
            return "";
        }

        if(path.length() < 1) {
            Log.i("TAG","Shoal Thing: Error: GPManager: Unable to get files directory: empty string");
            return "";
        }

        RandomAccessFile inputFile;
        try {
            inputFile = new RandomAccessFile(path + "/" + installationFileName,"r");
        }catch (IOException e) {
            Log.i("TAG","Shoal Thing: Error: GPManager: Unable to open installation file: " + e.getMessage());
            return "";
        }

        long length;
        try {
            length = inputFile.length();
            if(length < 1) return "";
        } catch(IOException e) {
            Log.i("TAG","Shoal Thing: Error: GPManager: Error getting installation file size: " + e.getMessage());
            return "";
        }

        // The long length is cast to int because readFully needs an exactly sized byte array.
        byte[] s = new byte[(int) length];

        try{
            inputFile.readFully(s);
            inputFile.close();
        } catch(IOException e) {
            Log.i("TAG","Shoal Thing: Error: GPManager: Error reading installation file: " + e.getMessage());
            return "";
        }
        return new String(s);
    }

    /**
     * The InventoryListener receives this manager; any exception while starting the async query
     * marks setup as failed.
     */
    final void queryInventory() {
        if(!setupFailed) {
            try {
                InventoryListener queryInventoryFinishedListener = new InventoryListener(this);
                billingHelper.queryInventoryAsync(queryInventoryFinishedListener);
            }catch (Exception e) {
                Log.i("TAG","Shoal Thing: Error: GPP: caught exception: QueryInventoryFinishedListener(): " + e.getMessage());
                markFailed();
            }
        }
    }

    /**
     * The listener is stored in purchaseListener, which launchPurchaseFlow hands to the billing
     * helper.
     */
    final void startPurchaseListener() {
        //only start purchase listener if not purchased and billing setup did not fail
        if(!purchased) {
            if(!setupFailed) {
                try {
                    purchaseListener = new PurchaseFinishedListener(this);
                }catch (Exception e) {
                    Log.i("TAG","Shoal Thing: Error: GPP: caught exception: OnIabPurchaseFinishedListener(): " + e.getMessage());
                    markFailed();
                }
            }
        }
    }

    private void markFailed() {
        setupFailed = true;
    }

    /**
     * Copies up to 397 characters into key, skips indices 11, 33, 58, 95 and 126, and keeps
     * exactly 392 characters in smalls. It then mirror-swaps positions at strides 7, 11, 19 and 23
     * across the first half (196 positions). Index 0 is swapped in all four passes and so ends
     * unchanged, while 77, a multiple of 7 and 11, is swapped twice and also returns.
     */
    private String buildKeyString() {
       char[] key = new char[397];
        char[] smalls = new char[392];
        StringBuilder sb = new StringBuilder();

        //obfuscated licence key, 397 characters; those at 11, 33, 58, 95 and 126 are padding
        String obfuscatedKey = "YOUR_OBFUSCATED_LICENSE_KEY";
        // If the string is shorter than 397 characters, the remaining slots stay '\0' and are
        // carried into the result.
        obfuscatedKey.getChars(0, Math.min(obfuscatedKey.length(), key.length), key, 0);

        int count = 0;

        for(int i = 0; i < key.length; i++) {
            if(!( i == 11 || i == 33 || i == 58 || i == 95 || i == 126 ) ) {
                // Skipping five of 397 indices leaves exactly 392, so this break is reached only
                // if the array sizes change.
                if(count >= smalls.length) {
                    break;
                } else {
                    smalls[count] = key[i];
                    count++;
                }
            }
        }
        char temp;

        for(int i = 0; i < smalls.length/2; i += 7) {
            temp = smalls[i];
            smalls[i] = smalls[smalls.length - i - 1];
            smalls[smalls.length - i - 1] = temp;
        }
        for(int i = 0; i < smalls.length/2; i += 11) {
            temp = smalls[i];
            smalls[i] = smalls[smalls.length - i - 1];
            smalls[smalls.length - i - 1] = temp;
        }
        for(int i = 0; i < smalls.length/2; i += 19) {
            temp = smalls[i];
            smalls[i] = smalls[smalls.length - i - 1];
            smalls[smalls.length - i - 1] = temp;
        }
        for(int i = 0; i < smalls.length/2; i += 23) {
            temp = smalls[i];
            smalls[i] = smalls[smalls.length - i - 1];
            smalls[smalls.length - i - 1] = temp;
        }
        for(int i = 0; i < smalls.length; i++) {
            sb.append(smalls[i]);
        }
        return sb.toString();
    }

    /**
     * Builds the form of an ID that marks a purchase, applying steps in a fixed order because each
     * works on the output of the previous one. It does two sets of mirror swaps, then sends digits
     * whose char code is divisible by 3 through toHexCode, then those divisible by 4 through
     * shiftChar.
     */
    String scrambleId(String id) {
        id = validateHexId(id);

        char[] hexChars = id.toCharArray();
        char temp;
        int count = hexChars.length;

        // With 16 characters, positions 0, 3 and 6 swap with 15, 12 and 9; the next loop swaps 0
        // and 7 with 15 and 8, so position 0 returns to where it started.
        for(int i = 0; i < count/2; i++){
            if (i % 3 == 0) {
                temp = hexChars[i];
                hexChars[i] = hexChars[count - i - 1];
                hexChars[count - i - 1] = temp;
            }
        }

        for(int i = 0; i < count/2; i++){
            if (i % 7 == 0) {
                temp = hexChars[i];
                hexChars[i] = hexChars[count - i - 1];
                hexChars[count - i - 1] = temp;
            }
        }

        for(int i = 0; i < count/2; i++){
            if(hexChars[i] >= '\0' && hexChars[i] < count/2) {
                int off = hexChars[i] + hexChars[i];
                temp = hexChars[i];
                hexChars[i] = hexChars[off];
                hexChars[off] = temp;
            }
        }

        // Digits '0', '3', '6', '9', 'c' and 'f' qualify here; for example '9' (57) becomes '8'
        // (56), which is divisible by 4, so the next loop turns it back into '9'.
        for(int i = 0; i < count; i++) {
            if(hexChars[i] % 3 == 0) {
                hexChars[i] = toHexCode(hexChars[i]);
            }
        }

        // Only '0', '4', '8' and 'd' have char codes divisible by 4, so only those are shifted,
        // including any just produced by toHexCode.
        for(int i = 0; i < count; i++) {
            if(hexChars[i] % 4 == 0) {
                hexChars[i] = shiftChar(hexChars[i]);
            }
        }

        return new String(hexChars);
    }

    /**
     * Sets purchased only on an exact match between the file and the scrambled Android ID; a
     * mismatch leaves the current flag untouched.
     */
    public void verifyInstallation() {
        String androidId = scrambleId(getAndroidId());
        if (readInstallationFile().equals(androidId)) {
            setPurchased(true);
        }
    }

    /**
     * Leaves the file alone when it already holds the purchase form. Otherwise it writes the
     * purchase form if purchased is set, or the unscrambleId form of the raw ID if not. Calling
     * verifyInstallation first lets an existing purchase record keep the file unchanged.
     */
    public void updateInstallationFile() {
        String id = getAndroidId();
        String installId = readInstallationFile();
        String scrambleId = scrambleId(id);

        if(!(installId.equals(scrambleId))){
            if(purchased) {
                //write the purchase-marking scramble of the Android ID
                writeInstallationFile(scrambleId);
            } else {
                //write the other scramble of the Android ID
                writeInstallationFile(unscrambleId(id));
            }
        }
    }

    public boolean isPurchased() {
        return purchased;
    }

    /**
     * Does not check setupFailed; any exception, including one from a billingHelper that was never
     * created, is caught, logged and marks setup as failed.
     */
    public void launchPurchaseFlow() {

        try {
            billingHelper.launchPurchaseFlow(activity,
                    productId,
                    1000001,
                    purchaseListener,
                    getUniqueKey());
        }catch(Exception e) {
            Log.i("TAG","Shoal Thing: Error: GPP: caught exception: launchPurchaseFlow(): " + e.getMessage());
            markFailed();
        }
    }

    /**
     * May return null when the BillingHelper constructor threw.
     */
    public BillingHelper getBillingHelper() { return billingHelper; }

    //implemented in native code
    public native void function_j(int first, int second, int third, int fourth, int fifth);
    public native void function_r(boolean flag, int second, int third, int fourth, int fifth);
    public native void function_s(int first, int second, int third, int fourth, int fifth);
    public native void function_v(boolean flag, int second, int third, int fourth, int fifth);
    public native void function_x(int first, int second, int third, int fourth, int fifth);
}
