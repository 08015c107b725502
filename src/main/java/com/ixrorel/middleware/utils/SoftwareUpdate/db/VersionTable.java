/*
 * Maps one stored software-update record onto the VersionTable table through xUtils' Table and
 * Column annotations, so the ORM can read and write rows field by field; VersionTableDao saves and
 * loads these records.
 */
package com.ixrorel.middleware.utils.SoftwareUpdate.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 更新数据数据库存放
 */
@Table(name = "VersionTable")
public class VersionTable {

    /**
     * Primary key column; isId tells the ORM which field identifies a row.
     */
    @Column(name = "id", isId = true)
    private Long id;
    @Column(name = "newserverver")
    private String newserverver;
    /**
     * Flags are kept as strings, not booleans; a freshly built record holds "0" here and "1" for
     * isshowdialog until a setter or a loaded row replaces them.
     */
    @Column(name = "isforceupdate")
    private String isforceupdate="0";
    @Column(name = "newapkurl")
    private String newapkurl;
    @Column(name = "vermsg")
    private String vermsg;
    @Column(name = "isshowdialog")
    private String isshowdialog="1";

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNewserverver() {
        return newserverver;
    }

    public void setNewserverver(String newserverver) {
        this.newserverver = newserverver;
    }

    public String getIsforceupdate() {
        return isforceupdate;
    }

    public void setIsforceupdate(String isforceupdate) {
        this.isforceupdate = isforceupdate;
    }

    public String getNewapkurl() {
        return newapkurl;
    }

    public void setNewapkurl(String newapkurl) {
        this.newapkurl = newapkurl;
    }

    public String getVermsg() {
        return vermsg;
    }

    public void setVermsg(String vermsg) {
        this.vermsg = vermsg;
    }

    public String getIsshowdialog() {
        return isshowdialog;
    }

    public void setIsshowdialog(String isshowdialog) {
        this.isshowdialog = isshowdialog;
    }
}
