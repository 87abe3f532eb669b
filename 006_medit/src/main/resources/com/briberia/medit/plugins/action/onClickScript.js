templateName="/com/briberia/medit/plugins/action/onClickScript.js";
if( event.detail == 1  && event.button == 1) {
//START_BLOCK
insertBlock="Single Click";
//END_BLOCK
}
if( event.detail == 2  && event.button == 1) {
//START_BLOCK
insertBlock="Double Click";
//END_BLOCK
}
