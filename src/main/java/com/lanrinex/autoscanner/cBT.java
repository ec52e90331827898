/*
 * Keeps one Bluetooth RFCOMM link to a device chosen by address and reports its state to a
 * caller's Handler. mainInit resolves the device and starts a thread that opens the socket and
 * stores its streams. mainWrite then sends commands, and mainRead starts a thread that polls the
 * input and hands over complete replies. The adapter, device, socket, streams and connection flag
 * are static, so every instance shares them. The expected order is setAddress, mainInit, waiting
 * for CONNECT_ON, then mainWrite and mainRead, with mainCancel ending the reader.
 */
package com.lanrinex.autoscanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;

public class cBT {

    public final static String TAG = "AS_BT";

    // типы сообщений, посылаемые в Handler
    public static final int MESSAGE_READ = 1;
    /**
     * Sent when a socket cannot be created or connected, when the streams cannot be opened, when a
     * write fails, and each time a reader thread stops.
     */
    public static final int CONNECT_FAILED = 2;
    /**
     * Sent only after both streams are stored, so writes and reads started from this message find
     * them ready.
     */
    public static final int CONNECT_ON = 3;


    private static BluetoothAdapter btAdapter = null;
    private static BluetoothDevice btDevice = null;
    private static BluetoothSocket btSocket = null;
    private static OutputStream btOutStream = null;
    private static InputStream btInStream = null;
    private cInitThread init_thread = null;
    private static String btAddress = "";
    /**
     * Holds received text until a full reply arrives; each reader thread empties it when it starts
     * and after every delivered reply.
     */
    private String message;

    // индикатор соединения
    private static boolean ConnectStat = false;

    /**
     * Stops the reader loop; mainCancel or an error in the loop sets it, and each new reader
     * clears it.
     */
    boolean endRec = false;

    public cBT(){
        btAdapter = BluetoothAdapter.getDefaultAdapter();
        Log.e(TAG, "Создали btAdapter.");
    }

    boolean isEnabled()
    {
        return (btAdapter != null && btAdapter.isEnabled());
    }

    boolean isConnected()
    {
        return (ConnectStat);
    }

    public void disable(){
        if (btAdapter != null)
            btAdapter.disable();
        Log.e(TAG, "Выключили BT.");
    }
    public void enable(){
        if (btAdapter != null)
            btAdapter.enable();
    }
    public Set<BluetoothDevice> getBondedDevice(){
        return (btAdapter.getBondedDevices());
    }

    /**
     * Clearing the cached device makes mainInit and getName resolve the new address instead of
     * reusing the old device.
     */
    public void setAddress(String address){
        btAddress = address;
        btDevice = null;
        Log.e(TAG, "Записали btAddress.");

    }

    public String getAddress(){
        return btAddress;
    }

    public void  startDiscovery(){
        btAdapter.startDiscovery();
    }

    public void  stopDiscovery(){btAdapter.cancelDiscovery();}

    /**
     * Returns at once; whether the connect worked is reported later through the Handler.
     */
    public void mainInit(Handler h) {
        if (btAdapter == null) {
            btAdapter = BluetoothAdapter.getDefaultAdapter();
            Log.e(TAG, "Создали btAdapter.");
        }

        // The device is resolved from the address set last, because setAddress clears it.
        if (btDevice == null) {
            btDevice = btAdapter.getRemoteDevice(btAddress);
            Log.e(TAG, "Создали btDevice.");
        }
        // запускаем поток подключения к устройству
        init_thread = new cInitThread(h);
        Log.e(TAG, "Создали main_thread.");
        init_thread.start();
        Log.e(TAG, "Запустили main_thread.start().");
    }

    public void mainWrite(String command, final Handler h, long sleepTime) {

        // An empty command, or a call before a connection has stored its output stream, is dropped
        // without any message.
        if ((!command.equals("")) && (btOutStream != null)) {
            try {
                // For example "abc" is sent as the bytes of "abc\n\r", encoded with the platform
                // default charset.
                command=command+"\n\r";
                btOutStream.write(command.getBytes());
                Log.e(TAG, "Записали в порт");
            } catch (IOException e) {
                e.printStackTrace();
                // The socket stays open here; only the flag and the Handler record the failure.
                h.obtainMessage(CONNECT_FAILED).sendToTarget();
                ConnectStat = false;
            }
        }

    }

    /**
     * Each call starts another reader thread, and that thread does nothing if no input stream has
     * been stored yet.
     */
    public  void mainRead(final Handler h){

        Thread read_thread = new cReadThread(h);
        read_thread.start();
    }

    /**
     * Only raises flags; the reader sees endRec within about one 50 ms poll and closes the socket
     * itself.
     */
    public void mainCancel(){
        if (btSocket != null) {
            endRec = true;
            ConnectStat = false;
        }
    }

    private class cInitThread extends Thread {

        private Handler cmbtHandler;
        private UUID cmbt_uuid;


        //инициализация в конструкторе
        public cInitThread(Handler h) {
            BluetoothSocket tmp = null;
            cmbtHandler = h;
            cmbt_uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
            try {
                tmp = btDevice.createRfcommSocketToServiceRecord(cmbt_uuid);
            }
            catch (IOException e) {
            }

            btSocket = tmp;

        }

        public void run() {
            // Discovery is cancelled first because a running scan slows down an RFCOMM connect.
            btAdapter.cancelDiscovery();
            // A socket that could not be created fails the connect.
            if (btSocket == null) {
                cmbtHandler.obtainMessage(CONNECT_FAILED).sendToTarget();
                return;
            }
            try {
                // Blocks this thread until the link is up or the attempt fails.
                btSocket.connect();
            } catch (IOException connectException) {
                try {
                    btSocket.close();
                } catch (IOException closeException) {
                }
                cmbtHandler.obtainMessage(CONNECT_FAILED).sendToTarget();
                return;
            }

            InputStream tmpIn = null;
            OutputStream tmpOut = null;
            try {
                tmpIn = btSocket.getInputStream();
                tmpOut = btSocket.getOutputStream();
            } catch (IOException e) {
                try {
                    btSocket.close();
                } catch (IOException closeException) {}
                cmbtHandler.obtainMessage(CONNECT_FAILED).sendToTarget();
                return;
            }
            btOutStream = tmpOut;
            btInStream = tmpIn;
            cmbtHandler.obtainMessage(CONNECT_ON).sendToTarget();
            ConnectStat = true;
        }


    }

    private class cReadThread extends Thread {
        Handler handler;
        public cReadThread(Handler h){

            handler = h;
        }

        /**
         * Polls rather than blocking on read, so that a raised endRec is noticed between polls.
         */
        public void run() {
            if (btInStream != null){
                byte[] inMass = new byte[1024];
                endRec = false;
                message = "";
                int bytes;
                while(!endRec){
                    try {
                        sleep(50);
                        if (btInStream.available() > 0) {
                            Log.e(TAG, "Пробуем читать из порта");
                            // Reads at most 1024 bytes, so a longer reply arrives over several
                            // passes and is joined in message.
                            bytes = btInStream.read(inMass);
                            Log.e(TAG, "Прочитали из порта");
                            // Если получили байты, то конвертируем их в строку,
                            // добавляем к ранее полученным и проверяем на конец сообщения
                            String recString = new String(inMass, 0, bytes);
                            message = message + recString;
                            // A reply is complete only when the text ends with "\r\r>"; for
                            // example the chunks "12\r" and "\r>" join to "12\r\r>", which is sent
                            // as one MESSAGE_READ with arg1 0 and arg2 -1.
                            if (message.endsWith("\r\r>")) {
                                handler.obtainMessage(MESSAGE_READ, 0, -1, message).sendToTarget();
                                message = "";
                            }
                        }
                    } catch (IOException e) {
                        endRec = true;
                        handler.obtainMessage(CONNECT_FAILED).sendToTarget();
                    } catch (InterruptedException e) {
                        endRec = true;
                        handler.obtainMessage(CONNECT_FAILED).sendToTarget();
                    }

                }
                try {
                    btSocket.close();
                    Log.e(TAG, "Закрыли cmbtSocket.close().");

                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Sent however the loop ended, so the Handler also gets CONNECT_FAILED after
                // mainCancel.
                handler.obtainMessage(CONNECT_FAILED).sendToTarget();

            }


        }

    }

    /**
     * Resolves and caches the device from the stored address when needed, and returns an empty
     * name when there is no adapter or no address.
     */
    public String getName(){
        String DeviceName = "";
        if (btAdapter != null){
            if(btDevice == null){
                if ("".equals(btAddress)){
                    DeviceName = "";
                }else{
                    btDevice = btAdapter.getRemoteDevice(btAddress);
                    DeviceName = btDevice.getName();
                }

            }else {
                DeviceName = btDevice.getName();
            }
        }else{
            DeviceName = "";

        }
        return DeviceName;
    }



}
