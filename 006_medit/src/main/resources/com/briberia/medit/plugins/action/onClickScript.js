templateName="/com/briberia/medit/plugins/action/onClickScript.js";
//START_BLOCK
insertBlock="On Click";
//END_BLOCK
