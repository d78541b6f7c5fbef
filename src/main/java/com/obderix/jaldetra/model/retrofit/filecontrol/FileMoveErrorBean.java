/*
 * Holds a list of Infobean entries, each pairing one dad string with a list of sons strings; the
 * classes only store and return them, with no checks for null, empty or duplicate values.
 */
package com.obderix.jaldetra.model.retrofit.filecontrol;

import java.util.List;

public class FileMoveErrorBean {
    private List<Infobean> info;

    public List<Infobean> getInfo() {
        return info;
    }

    public void setInfo(List<Infobean> info) {
        this.info = info;
    }

    public static class Infobean {
        private String dad;
        private List<String> sons;

        public String getDad() {
            return dad;
        }

        public List<String> getSons() {
            return sons;
        }

        public void setDad(String dad) {
            this.dad = dad;
        }

        public void setSons(List<String> sons) {
            this.sons = sons;
        }
    }
}
