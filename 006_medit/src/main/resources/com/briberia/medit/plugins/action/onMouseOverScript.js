templateName="/com/briberia/medit/plugins/action/onMouseOverScript.js";
//START_BLOCK
insertBlock="On Mouse Over";
//END_BLOCK
