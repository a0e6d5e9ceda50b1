/*
 * Registration reply that adds nothing to the head, timing, data and request fields it inherits.
 */
package com.dravetix.battery.net;

public class RegisterResponseBean extends ResponseBaseBean{

}
