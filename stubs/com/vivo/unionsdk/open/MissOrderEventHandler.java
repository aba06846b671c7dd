// Stand-in for the vivo union SDK's handler of paid orders that the game has not yet completed.
package com.vivo.unionsdk.open;

import java.util.List;

public interface MissOrderEventHandler {
    void process(List<OrderResultInfo> orderResultInfos);
}
