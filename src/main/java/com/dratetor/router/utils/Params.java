package com.dratetor.router.utils;

import java.util.HashMap;

/** Parameters handed to components at application init and activity creation. */
public class Params extends HashMap<String, Object> {
}
