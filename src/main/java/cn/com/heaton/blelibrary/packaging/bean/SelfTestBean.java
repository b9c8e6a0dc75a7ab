/*
 * Carries one self-test report as plain fields: chip states, firmware versions, a MAC and a spare
 * value as String, and sensor readings and coefficients as boxed Double or Integer. Every field is
 * an object type, so a value that was never set stays null instead of 0, and both text views print
 * it as "null". Each setter stores what it is given without any check, and each getter returns the
 * stored reference. toString and toString1 show two groups of fields that share only devicesID, so
 * neither one shows the whole bean.
 */
package cn.com.heaton.blelibrary.packaging.bean;

public class SelfTestBean {
    private String devicesID;//⑧设备ID
    private String testType;

        private String jmxpzts;//③加密芯片是否正常
        private String jmxpcxs;////加密芯片程序版本号

        private String flashxpzts;////⑤flash芯片是否正常

        private String flashbbs;// ⑥FLASH程序版本号
        private String bluetoothbbs;// ⑦蓝牙程序版本号
        private String MCUbbs;// ⑧MCU程序版本号
        private String bloodsugerbbs;// ⑨血糖程序版本号
        private String bloodsugerMACs;// 10血糖蓝牙MAC
        private String bys;// 11备用
        /**
         * Double rather than double, so a reading that was never set can stay null; unboxing such
         * a value into a primitive throws NullPointerException.
         */
        private Double tbwd;//   ⑨体表温度  3
    private Integer ray660;// ⑩ ray660
        private Double hjwd;//环境温度
        private Double ydwd;// ⑤液动温度
        private Double jdwd;//   ⑥加热片电压电压
        private Double hjwd2;// 环境温度
    private Double hjsd;//         ⑦环境湿度
    private Integer ray730;// ⑪ ray730
    private Integer ray805;//  ⑫ ray 805
    private Integer ray940;//  ⑬ray940
    private Double ftmad;//      ⑭ftma校准系数
        /**
         * k
         */
        private Double k;
        /**
         * tem
         */
        private Double tem;

    @Override
    public String toString() {
        // Lists devicesID, testType and every numeric field, each after a leading newline; the
        // chip-state, version, MAC and spare strings appear only in toString1.
        return "\ndevicesID=" + devicesID +
                "\ntestType='" + testType +
                "\ntbwd=" + tbwd +
                "\nhjwd=" + hjwd +
                "\nydwd=" + ydwd +
                "\njdwd=" + jdwd +
                "\nhjwd2=" + hjwd2 +
                "\nhjsd=" + hjsd +
                "\nray660=" + ray660 +
                "\nray730=" + ray730 +
                "\nray805=" + ray805 +
                "\nray940=" + ray940 +
                "\nftmad=" + ftmad +
                "\nk=" + k +
                "\ntem=" + tem;
    }

    /**
     * Lists devicesID and the nine chip-state, version, MAC and spare strings under Chinese
     * labels, each on its own line; testType and every numeric reading are left out.
     */
    public String toString1() {
        return "\n设备编号=" + devicesID  + "\n加密芯片状态=" + jmxpzts + "\n加密芯片程序='" + jmxpcxs
                + "\nFlash芯片状态='" + flashxpzts + "\nFlash程序版本号='" + flashbbs + "\n蓝牙程序版本号='" + bluetoothbbs
                + "\nMCU程序版本号='" + MCUbbs + "\n血糖程序版本号='" + bloodsugerbbs + "\n蓝牙MAC='"
                + bloodsugerMACs + "\n备用='" + bys;
    }

    public String getBloodsugerMACs() {
            return bloodsugerMACs;
        }

    public String getBloodsugerbbs() {
            return bloodsugerbbs;
        }

    public String getBluetoothbbs() {
            return bluetoothbbs;
        }

    public String getBys() {
            return bys;
        }

    public String getDevicesID() {
        return devicesID;
    }

    public String getFlashbbs() {
            return flashbbs;
        }

    public String getFlashxpzts() {
            return flashxpzts;
        }

    public Double getFtmad() {
        return ftmad;
    }

    public Double getHjsd() {
        return hjsd;
    }

    public Double getHjwd() {
        return hjwd;
    }

    public Double getHjwd2() {
        return hjwd2;
    }

    public Double getJdwd() {
        return jdwd;
    }

    public String getJmxpcxs() {
            return jmxpcxs;
        }

    public String getJmxpzts() {
            return jmxpzts;
        }

    public Double getK() {
        return k;
    }

    public String getMCUbbs() {
            return MCUbbs;
        }

    public Integer getRay660() {
        return ray660;
    }

    public Integer getRay730() {
        return ray730;
    }

    public Integer getRay805() {
        return ray805;
    }

    public Integer getRay940() {
        return ray940;
    }

    public Double getTbwd() {
        return tbwd;
    }

    public Double getTem() {
        return tem;
    }

    public String getTestType() {
        return testType;
    }

    public Double getYdwd() {
        return ydwd;
    }

    /**
     * Like every setter in this class, a plain assignment: null is accepted and clears the field,
     * and no format is checked.
     */
    public void setBloodsugerMACs(String bloodsugerMACs) {
            this.bloodsugerMACs = bloodsugerMACs;
        }

    public void setBloodsugerbbs(String bloodsugerbbs) {
            this.bloodsugerbbs = bloodsugerbbs;
        }

    public void setBluetoothbbs(String bluetoothbbs) {
            this.bluetoothbbs = bluetoothbbs;
        }

    public void setBys(String bys) {
            this.bys = bys;
        }

    public void setDevicesID(String devicesID) {
        this.devicesID = devicesID;
    }

    public void setFlashbbs(String flashbbs) {
            this.flashbbs = flashbbs;
        }

    public void setFlashxpzts(String flashxpzts) {
            this.flashxpzts = flashxpzts;
        }

    public void setFtmad(Double ftmad) {
        this.ftmad = ftmad;
    }

    public void setHjsd(Double hjsd) {
        this.hjsd = hjsd;
    }

    public void setHjwd(Double hjwd) {
        this.hjwd = hjwd;
    }

    public void setHjwd2(Double hjwd2) {
        this.hjwd2 = hjwd2;
    }

    public void setJdwd(Double jdwd) {
        this.jdwd = jdwd;
    }

    public void setJmxpcxs(String jmxpcxs) {
            this.jmxpcxs = jmxpcxs;
        }

    public void setJmxpzts(String jmxpzts) {
            this.jmxpzts = jmxpzts;
        }

    public void setK(Double k) {
        this.k = k;
    }

    public void setMCUbbs(String MCUbbs) {
            this.MCUbbs = MCUbbs;
        }

    public void setRay660(Integer ray660) {
        this.ray660 = ray660;
    }

    public void setRay730(Integer ray730) {
        this.ray730 = ray730;
    }

    public void setRay805(Integer ray805) {
        this.ray805 = ray805;
    }

    public void setRay940(Integer ray940) {
        this.ray940 = ray940;
    }

    public void setTbwd(Double tbwd) {
        this.tbwd = tbwd;
    }

    public void setTem(Double tem) {
        this.tem = tem;
    }

    public void setTestType(String testType) {
        this.testType = testType;
    }

    public void setYdwd(Double ydwd) {
        this.ydwd = ydwd;
    }
}
