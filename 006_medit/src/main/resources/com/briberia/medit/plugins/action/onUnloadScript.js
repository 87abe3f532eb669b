templateName="/com/briberia/medit/plugins/action/onUnloadScript.js";
//START_BLOCK
insertBlock="On Unload";
//END_BLOCK
