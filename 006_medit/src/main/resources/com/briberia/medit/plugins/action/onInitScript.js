templateName="/com/briberia/medit/plugins/action/onInitScript.js";
//START_BLOCK
insertBlock="On Init";
//END_BLOCK
