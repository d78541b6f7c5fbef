/*
 * Carries a command string, and the check below is true only for the exact, case-sensitive literal
 * "switchdevice", so a null command gives false.
 */
package app.model;

public class CommandHolder {

    public String command;

    /**
     * 是否是切换设备事件
     */
    public boolean isSwitchDevice() {
        return "switchdevice".equals(this.command);
    }

    public CommandHolder() {
    }

    public CommandHolder(String command) {
        this.command = command;
    }
}
