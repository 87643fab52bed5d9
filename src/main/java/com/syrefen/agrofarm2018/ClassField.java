/*
 * Holds one field's data; the constructor starts id at -1, the texts empty, type at 0 and iconID
 * at 1.
 */
package com.syrefen.agrofarm2018;

public class ClassField {

    public int id;
    public String name;
    public String description;
    public String info;
    public int type;
    public int iconID;

    public ClassField(){
        this.id = -1;
        this.name = "";
        this.description = "";
        this.info = "";
        this.type = 0;
        this.iconID = 1;
    }

}
