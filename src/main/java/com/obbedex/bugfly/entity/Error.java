/*
 * One crash report: kind (java, native, anr), name and message, the thread, time, stacks, the
 * captured logcat lines and attachments.
 */
package com.obbedex.bugfly.entity;

import com.obbedex.bugfly.packages.Value;
import com.obbedex.bugfly.serialize.DeserializeStream;
import com.obbedex.bugfly.serialize.SerializableObject;
import com.obbedex.bugfly.serialize.SerializeStream;
import com.obbedex.bugfly.util.Toolkit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Fields are written and read with tags 0 to 8 in field order. Only type is read with true as the
 * third argument, and a new field needs the same fresh tag in both from and to.
 */
public class Error extends SerializableObject {
    public String type;
    public String name;
    public String message;
    public String thread;
    public long time;
    public String stack;
    public String symbolStack;
    public String logcat;
    public List<Value> attachs = new ArrayList<>();

    /**
     * Builds a report of kind java for a caught throwable. Its time is when this runs, not when
     * the throwable was made, and symbolStack and logcat stay null.
     */
    public static Error fromThrowable(Thread thread, Throwable throwable) {
        Error error = new Error();
        error.type = "java";
        error.name = throwable.getClass().getName();
        error.message = Toolkit.getMessage(throwable);
        error.thread = thread.getName();
        error.time = System.currentTimeMillis();
        error.stack = Toolkit.toString(throwable);
        return error;
    }

    /**
     * From crash.ini: signal, code, thread and time (epoch millis) lines written by the native
     * catcher.
     */
    public static Error fromNativeCrash(Map<String, String> map) {
        Error error = new Error();
        error.type = "native";
        error.name = Toolkit.getOrDefault(map, "signal", "");
        error.message = Toolkit.getOrDefault(map, "code", "");
        error.thread = Toolkit.getOrDefault(map, "thread", "");
        // A time value that is not a decimal long makes parseLong throw NumberFormatException, so
        // no Error is returned.
        error.time = Long.parseLong(Toolkit.getOrDefault(map, "time", "0"));
        return error;
    }

    public void addAttach(Value value) {
        // Null values are dropped, so attachs never holds null.
        if (value != null) attachs.add(value);
    }

    @Override
    public void from(DeserializeStream in) {
        // The cast of null picks the String overload of read.
        type = in.read((String) null, 0, true);
        name = in.read((String) null, 1, false);
        message = in.read((String) null, 2, false);
        thread = in.read((String) null, 3, false);
        time = in.read(0L, 4, false);
        stack = in.read((String) null, 5, false);
        symbolStack = in.read((String) null, 6, false);
        logcat = in.read((String) null, 7, false);
        List<Value> list = in.readList(Collections.singletonList(new Value()), 8, false);
        // An absent list becomes an empty one, which keeps attachs non-null for addAttach.
        attachs = list == null ? new ArrayList<>() : list;
    }

    @Override
    public void to(SerializeStream out) {
        out.write(type, 0);
        out.write(name, 1);
        out.write(message, 2);
        out.write(thread, 3);
        out.write(time, 4);
        out.write(stack, 5);
        out.write(symbolStack, 6);
        out.write(logcat, 7);
        out.write(attachs, 8);
    }
}
