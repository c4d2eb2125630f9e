package com.ixratix.dzw.entity;

import java.io.Serializable;

/**
 * One 说说 category: its title and stype.
 */
public class ShuoShuoTypeEntity implements Serializable {

    public String name;
    public String stype;
}
