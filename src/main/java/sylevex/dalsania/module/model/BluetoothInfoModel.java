/*
 * Holds a reply made of a message and a data block. Its status part has string fields for a
 * Bluetooth address, a car id and state, and for door, find-car and on/off entries, plus an
 * untyped sign. There is no logic.
 */
package sylevex.dalsania.module.model;

public class BluetoothInfoModel {

    public String message;
    public Data data;

    public static class Data {

        public String code;
        public Status status;

        public static class Status {

            public String sysCode;
            public String rtCode;
            public String btMac;
            public String carId;
            public String statusCar;
            public String closeDoor;
            public String openDoor;
            public String findCar;
            public String openAndOn;
            public String closeAndOff;
            public Object sign;

        }
    }
}
