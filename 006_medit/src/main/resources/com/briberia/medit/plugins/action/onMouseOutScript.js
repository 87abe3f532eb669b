templateName="/com/briberia/medit/plugins/action/onMouseOutScript.js";
//START_BLOCK
insertBlock="On Mouse Out";
//END_BLOCK
