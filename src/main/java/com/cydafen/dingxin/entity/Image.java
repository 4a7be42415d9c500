package com.cydafen.dingxin.entity;

import java.io.Serializable;

/**
 * Picture entry of the find page.
 */
public class Image implements Serializable {
}
