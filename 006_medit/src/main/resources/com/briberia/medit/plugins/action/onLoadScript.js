templateName="/com/briberia/medit/plugins/action/onLoadScript.js";
//START_BLOCK
insertBlock="On Load";
//END_BLOCK
