/*
 * Holds the app's user-facing text and builds the fixed lists that drive its screens: test steps,
 * device-info categories, result rows, section headers with their detail rows, and a set of
 * drawable ids. The String fields hold the wording for each hardware test, grouped by feature. The
 * list methods pass some of these strings into model objects alongside literal titles and resource
 * ids. Nothing here keeps state between calls, so the methods can be called in any order.
 */
package com.ralretra.phonetest.ultis;

import android.os.Build;

import com.ralretra.phonetest.R;
import com.ralretra.phonetest.models.Device;
import com.ralretra.phonetest.models.DeviceDetail;
import com.ralretra.phonetest.models.Result;
import com.ralretra.phonetest.models.TestInfo;

import java.util.ArrayList;

/**
 * Each builder method returns a new ArrayList on every call, so a caller that adds, removes or
 * edits entries does not change what the next caller receives.
 */
public class Constant {
    /**
     * The fields follow a naming pattern per feature: DES_ is the instruction text for the test
     * screen, PASSED_ and FAIL_ (and here NO_) are outcome messages, and TEST_ is a yes/no
     * question for tests the user judges by eye or ear.
     */
    public static String PASSED_SIMCARD = "The SIM card is working correctly";
    public static String FAIL_SIMCARD = "SIM card detected, but the network provider cannot detected";
    public static String NO_SIMCARD = "No SIM card detected.\n Please insert a SIM card.";
    public static String DES_SIMCARD = "Please insert a SIM Card. Once it's detected, you will be asked for network singal strength.\n\nIf network pop-up does not appear, tap the Check SIM Card button.";

    /**
     * NO_WIFI and FAIL_WIFI carry almost the same wording and differ only in line breaks and
     * punctuation, so a change to one message likely needs the same change to the other.
     */
    public static String PASSED_WIFI = "The Wi-Fi is working correctly";
    public static String NO_WIFI = "No Wi-Fi connection detected. \n Please ensure Wi-Fi is enabled in settings.";
    public static String FAIL_WIFI = "No Wi-Fi connection detected,\nPlease ensure Wi-Fi is enabled in settings";
    public static String DES_WIFI = "Wi-Fi Connection test is automatically run.\n\nIf result pop-up does not appear, tap the Check Wi-Fi Connection button.";

    /**
     * The colour order named in this text (black, white, green, red, blue) is only wording; this
     * class does not define the order the screens actually use.
     */
    public static String DES_DISPLAY = "The next screens will display a series of color (black, white, green, red, and blue).\nLook carefully for dead or stuck pixels or any discoloration.\n\nTap the screen when you're ready for the next color.";
    /**
     * A six-digit hex RGB string in "#RRGGBB" form, kept as text rather than a packed int.
     */
    public static String BLACK_GRAY = "#222222";
    public static String TEST_DISPLAY = "Was the screen free of dead or stuck pixels?";

    public static String DES_CAMERA = "Please take a picture each time Camera app opens(twice: 1 rear, 1 front).";
    public static String CAMERA_FRONT = "Is the front camera picture above clear and sharp as expected?";
    public static String CAMERA_REAR = "Is the rear camera picture above clear and sharp as expected?";

    public static String DES_VIBRATION = "Device will vibrate 1 time when Vibrate button is tapped.";
    public static String TEST_VIBRATION = "Were you able to feel the device vibrate?";

    /**
     * The 20-second limit appears only in this sentence; no timer value is defined in this class,
     * so changing the wording does not change the limit.
     */
    public static String DES_TOUCH_SCREEN = "On the next screen, drag your finger over the screen until the whole content turns green.\n\nYou have 20 secondes to complete the test";
    public static String FAIL_TOUCHSCREEN = "Touch wasn't detected on whole screen.";
    public static String PASSED_TOUCHSCREEN = "Touch detected on whole screen.";

    public static String DES_SOUND = "Tap Record button and hold the device as you would normally when speaking and say a few words(2 s, auto playback).";
    public static String TEST_SOUND = "Were you able to hear the recoding lound and clear on earpiece?";

    public static String DES_HEADPHONE = "Please connect headphones to device. Connection should be automatically detected.\n\nIf pass result pop-up does not appear, tap the Check connection button.";
    public static String PASSED_HEADPHONE = "You're already connected to headphones";
    public static String FAIL_HEADPHONE = "Cannot detected headphone";

    public static String DES_PHYSICAL = "Press each button once: volume down, volume up, home and power.";

    public static String DES_CHARGE = "Please connect charging cable to device. Connection should be automatically detected.\n\nIf pass result pop-up does not appear, tap the Check connection button.";
    public static String FAIL_CHARGING = "Charging cable wasn't detected.";
    public static String PASSED_CHARGING = "Charging cable is successfully detected.";

    public static String DES_FLASH = "Flash will be triggered when Flash button is tappead.";
    public static String TEST_FLASH = "Are you able to see flash light?";

    public static String DES_MOTION_SENSOR = "Please flip your device(screen faced to to table) and then turn it back.\n\nMotion sensors will be automationcally tested.\n\nIf result pop-up does not appear, tap the Check Sensor button.";
    /**
     * The motion test has only a passed message; no FAIL_ counterpart is defined for it here.
     */
    public static String PASSED_MOTION = "Gyroscope, accelerometer, magnetometer sensors successfully detected.";

    public static String DES_PRO_SENSOR = "Hold the device as you would normally when speaking, or simply bring your hand over it. Presence should be automatically detected.\n\nIf result pop-up does not appear, tap the Check Sensor button.";
    /**
     * Unlike the other FAIL_ texts, this one ends in a retry question, so whatever shows it is
     * expected to offer a yes/no choice.
     */
    public static String FAIL_PROXIMiTY = "No proximity action was detected, do you want retry?";
    public static String PASSED_PROXIMiTY = "Presense detected, proximity sensor functional.";

    public static String DES_BAROMETER = "Barometer will be automatically tested.\n\nIf result pop-up does not appear, tap the Check Barometer button.";
    public static String FAIL_BAROMTER =  "Barometer has error.";
    public static String PASSED_BAROMTER = "Barometer was successfully detected.";

    /**
     * Builds the test catalogue. Each TestInfo takes an id, a title, an icon, the DES_ instruction
     * text, a button label and a second icon. List position and id match for the first thirteen
     * entries. From position 13 on they differ: position 13 holds id 16, and positions 14 to 16
     * hold ids 13 to 15. Code that finds an entry by list index and code that finds it by id can
     * therefore reach different entries.
     */
    public static ArrayList<TestInfo> getListTest() {
        ArrayList<TestInfo> listTest = new ArrayList<>();
        listTest.add(new TestInfo(0, "SIM Card", R.drawable.simcardn, Constant.DES_SIMCARD, "Check SIM Card", R.drawable.simcardb));
        listTest.add(new TestInfo(1, "Wifi", R.drawable.wifin, Constant.DES_WIFI, "Check Wi-Fi Connection", R.drawable.wifib));
        listTest.add(new TestInfo(2, "Display", R.drawable.displayn, Constant.DES_DISPLAY, "Run Test", R.drawable.displayb));
        listTest.add(new TestInfo(3, "Camera", R.drawable.cameran, DES_CAMERA, "Run Test", R.drawable.camerab));
        listTest.add(new TestInfo(4, "Vibration", R.drawable.vibrationn, Constant.DES_VIBRATION, "Vibrate", R.drawable.vibrationb));
        listTest.add(new TestInfo(5, "Touch Screen", R.drawable.touch_screenn, Constant.DES_TOUCH_SCREEN, "Run Test", R.drawable.touch_screenb));
        listTest.add(new TestInfo(6, "Sound", R.drawable.soundn, Constant.DES_SOUND, "Run Test", R.drawable.soundb));
        listTest.add(new TestInfo(7, "Headphones", R.drawable.headphonesn, Constant.DES_HEADPHONE, "Check connection", R.drawable.headphonesb));
        listTest.add(new TestInfo(8, "Physical Buttons", R.drawable.physical_buttonn, Constant.DES_PHYSICAL, "Run Test", R.drawable.physical_buttonb));
        listTest.add(new TestInfo(9, "Charging", R.drawable.chargingn, Constant.DES_CHARGE, "Check connection", R.drawable.chargingb));
        listTest.add(new TestInfo(10, "Flash", R.drawable.flashn, Constant.DES_FLASH, "Flash", R.drawable.flashb));
        listTest.add(new TestInfo(11, "Motion Sensors",R.drawable.motion_sensorn ,Constant.DES_MOTION_SENSOR, "Check Sensor",R.drawable.motion_sensorb));
        listTest.add(new TestInfo(12, "Proximity Sensors",R.drawable.proximity_sensorsn ,Constant.DES_PRO_SENSOR, "Check Sensor",R.drawable.proximity_sensorsb));
        listTest.add(new TestInfo(16, "Barometer",R.drawable.barometern ,Constant.DES_BAROMETER, "Check Barometer",R.drawable.barometerb));
        // Entries with ids 13, 14 and 15 reuse the proximity title, icons, text and button label,
        // so only the id tells them apart.
        listTest.add(new TestInfo(13, "Proximity Sensors",R.drawable.proximity_sensorsn ,Constant.DES_PRO_SENSOR, "Check Sensor",R.drawable.proximity_sensorsb));
        listTest.add(new TestInfo(14, "Proximity Sensors",R.drawable.proximity_sensorsn ,Constant.DES_PRO_SENSOR, "Check Sensor",R.drawable.proximity_sensorsb));
        listTest.add(new TestInfo(15, "Proximity Sensors",R.drawable.proximity_sensorsn ,Constant.DES_PRO_SENSOR, "Check Sensor",R.drawable.proximity_sensorsb));

        return listTest;
    }
    /**
     * Builds the six device-info categories, each an id, a title and an icon. Here the ids equal
     * the list positions 0 to 5.
     */
    public static ArrayList<Device> getListDevice() {
        ArrayList<Device> listDevice = new ArrayList<>();
        listDevice.add(new Device(0, "General", R.drawable.ic_general1));
        listDevice.add(new Device(1, "CPU", R.drawable.ic_cpu1));
        listDevice.add(new Device(2, "GPU", R.drawable.ic_gpu1));
        listDevice.add(new Device(3, "Memory", R.drawable.ic_ram1));
        listDevice.add(new Device(4, "Storage", R.drawable.ic_storage1));
        listDevice.add(new Device(5, "Sim Card", R.drawable.ic_sim1));
        return listDevice;
    }

    /**
     * Builds 23 result rows, ids 0 to 22 in list order, each with a status of 0. There are more
     * rows than test entries because one test can report several parts. For example, the single
     * physical-button test maps onto rows 12 to 15, and the three sound rows share one icon.
     */
    public static ArrayList<Result> getListResult() {
        ArrayList<Result> listResult = new ArrayList<>();
        listResult.add(new Result(0, "SIM Card", R.drawable.simcardb, 0));
        listResult.add(new Result(1, "Mobile Carrier", R.drawable.simcardb, 0));
        listResult.add(new Result(2, "Wi-Fi", R.drawable.wifib, 0));
        listResult.add(new Result(3, "Display", R.drawable.displayb, 0));
        listResult.add(new Result(4, "Rear Camera", R.drawable.camerab, 0));
        listResult.add(new Result(5, "Front Camera", R.drawable.camerab, 0));
        listResult.add(new Result(6, "Vibration", R.drawable.vibrationb, 0));
        listResult.add(new Result(7, "Touch Screen", R.drawable.touch_screenb, 0));
        listResult.add(new Result(8, "Earpiece", R.drawable.soundb, 0));
        listResult.add(new Result(9, "Speaker", R.drawable.soundb, 0));
        listResult.add(new Result(10, "Microphone", R.drawable.soundb, 0));
        listResult.add(new Result(11, "Headphones", R.drawable.headphonesb, 0));
        listResult.add(new Result(12, "Volume Down Button", R.drawable.physical_buttonb, 0));
        listResult.add(new Result(13, "Volume Up Button", R.drawable.physical_buttonb, 0));
        listResult.add(new Result(14, "Home Button", R.drawable.physical_buttonb, 0));
        listResult.add(new Result(15, "Power Button", R.drawable.physical_buttonb, 0));
        listResult.add(new Result(16, "Charging", R.drawable.chargingb, 0));
        listResult.add(new Result(17, "Flash", R.drawable.flashb, 0));
        listResult.add(new Result(18, "Gyroscope", R.drawable.motion_sensorb, 0));
        listResult.add(new Result(19, "Accelerometer", R.drawable.motion_sensorb, 0));
        listResult.add(new Result(20, "Magnetometer", R.drawable.motion_sensorb, 0));
        listResult.add(new Result(21, "Barometer", R.drawable.barometerb, 0));
        listResult.add(new Result(22, "Proximity Sensor", R.drawable.proximity_sensorsb, 0));

        return listResult;
    }

    /**
     * The header positions act as section keys. Index 0, 1 and 2 line up with the first argument
     * of the DeviceDetail rows from getListItemDeviceGeneral, so reordering these headers changes
     * which rows fall under which title.
     */
    public static ArrayList<String> getListHeaderDeviceGeneral() {
        ArrayList<String> listHeader = new ArrayList<>();
        listHeader.add("Device Information");
        listHeader.add("Display");
        listHeader.add("Operating System Information");
        return listHeader;
    }

    /**
     * Rows are added grouped by section key (0, then 1, then 2) to match the header order above.
     * Most values are read from android.os.Build when this method runs. The result reflects the
     * device the app is running on.
     */
    public static ArrayList<DeviceDetail> getListItemDeviceGeneral() {
        ArrayList<DeviceDetail> listItem = new ArrayList<>();
        //device information
        listItem.add(new DeviceDetail(0, "Device", "" +  Build.DEVICE));
        listItem.add(new DeviceDetail(0, "Manufacturer", "" + Build.MANUFACTURER));
        //display
        listItem.add(new DeviceDetail(1, "Screen Resolution", "Sam Rivera"));
        listItem.add(new DeviceDetail(1, "Screen Size", "Sam Rivera"));
        listItem.add(new DeviceDetail(1, "Pixel Density", "Sam Rivera"));
        // operating system information
        listItem.add(new DeviceDetail(2, "OS", "Android"));
        listItem.add(new DeviceDetail(2, "OS Version", Build.VERSION.RELEASE+""));
        // SDK_INT is an int, so "+ \"\"" converts it to text. For example, 33 becomes "33".
        listItem.add(new DeviceDetail(2, "OS API Level", Build.VERSION.SDK_INT+""));
        listItem.add(new DeviceDetail(2, "Mac Address", "Sam Rivera"));
        listItem.add(new DeviceDetail(2, "Boad", Build.BOARD+""));
        listItem.add(new DeviceDetail(2, "Brand", Build.BRAND+""));
        listItem.add(new DeviceDetail(2, "Hardware", Build.HARDWARE+""));
        listItem.add(new DeviceDetail(2, "Boottloader", Build.BOOTLOADER+""));
        // Combines the JVM's os.version property with the build's incremental string. An
        // os.version of "4.14" and an incremental of "100" give "4.14(100)". A missing property
        // would show as "null(100)".
        listItem.add(new DeviceDetail(2, "Kernel Version", System.getProperty("os.version") + "(" + Build.VERSION.INCREMENTAL + ")"));

        return listItem;
    }
    /**
     * Two GPU sections are declared, but getListItemDeviceGPU fills only section 0. Nothing built
     * here falls under "Extension".
     */
    public static ArrayList<String> getListHeaderDeviceGPU() {
        ArrayList<String> listHeader = new ArrayList<>();
        listHeader.add("GPU Information");
        listHeader.add("Extension");
        return listHeader;
    }

    /**
     * The three GPU rows start with empty values. Something else must fill them in; this method
     * reads nothing from the device.
     */
    public static ArrayList<DeviceDetail> getListItemDeviceGPU() {
        ArrayList<DeviceDetail> listItem = new ArrayList<>();
        listItem.add(new DeviceDetail(0, "GPU", ""));
        listItem.add(new DeviceDetail(0, "Vendor", ""));
        listItem.add(new DeviceDetail(0, "Version", ""));
        return listItem;
    }
    /**
     * Returns fourteen drawable ids in a fixed order. Index i holds bt(i+1): index 0 is bt1 and
     * index 13 is bt14. Valid positions therefore run 0 to 13.
     */
    public static ArrayList<Integer> getlistBT(){
        ArrayList<Integer> listBT = new ArrayList<>();
        listBT.add(R.drawable.bt1);
        listBT.add(R.drawable.bt2);
        listBT.add(R.drawable.bt3);
        listBT.add(R.drawable.bt4);
        listBT.add(R.drawable.bt5);
        listBT.add(R.drawable.bt6);
        listBT.add(R.drawable.bt7);
        listBT.add(R.drawable.bt8);
        listBT.add(R.drawable.bt9);
        listBT.add(R.drawable.bt10);
        listBT.add(R.drawable.bt11);
        listBT.add(R.drawable.bt12);
        listBT.add(R.drawable.bt13);
        listBT.add(R.drawable.bt14);
        return  listBT;
    }
}
