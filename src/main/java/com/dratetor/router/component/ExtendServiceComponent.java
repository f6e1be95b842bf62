package com.dratetor.router.component;

import com.dratetor.router.helper.ToolHelper;

/** A service component with the shared tools at hand. */
public class ExtendServiceComponent extends ServiceComponent {
    public ToolHelper.FileTool fileTool() {
        return ToolHelper.fileTool();
    }

    public ToolHelper.AppTool appTool() {
        return ToolHelper.appTool();
    }
}
