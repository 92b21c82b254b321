/*
 * Receiver for log output at info, warn and error level, with an optional Throwable, plus a
 * deprecated tmp method.
 */
package com.obtavio.log;

public interface ILogReceiver
{
    @Deprecated
    void tmp(String msg);

    void info(String msg);

    void warn(String msg);

    void warn(String msg, Throwable e);

    void error(Throwable e);

    void error(String msg, Throwable e);
}
