/*
 * A single-method callback through which a BaseData result is handed to its receiver.
 */
package com.renrania.reader.datarequest.neworkWrapper;

/**
 *  数据返回接口
 */

public interface IDataResponse {
    void onResponse(BaseData baseData);
}
