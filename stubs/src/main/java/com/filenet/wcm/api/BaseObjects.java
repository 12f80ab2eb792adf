/* Stand-in (stubs/) for the Content Engine client API, written from the calls of intent.operations. */
package com.filenet.wcm.api;

import java.util.ArrayList;

public class BaseObjects extends ArrayList {
}
