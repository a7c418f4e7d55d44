package com.branetra.WordSearch;

public final class R {
    /**
     * No attribute ids are declared for this package, so the class has no members.
     */
    public static final class attr {
    }

    public static final class raw {
        /**
         * Ids follow the Android layout 0xPPTTEEEE: package 0x7f, type 0x02, then an entry index.
         * Entries are numbered in name order, from de=0x0000 through times_up=0x000a.
         */
        public static final int page_complete=0x7f020007;
        public static final int rank_up=0x7f020008;
        public static final int times_up=0x7f02000a;
        /**
         * resmap sorts between rank_up and times_up, which is why its id (…09) is lower than times_up
         * (…0a) even though it is listed after it.
         */
        public static final int resmap=0x7f020009;
        public static final int it=0x7f020006;
        public static final int fr=0x7f020003;
        public static final int es=0x7f020002;
        public static final int en=0x7f020001;
        /**
         * de is the first name in sort order, so it takes entry 0x0000.
         */
        public static final int de=0x7f020000;
        public static final int info_plist=0x7f020005;
        public static final int icon=0x7f020004;
        /**
         * The ur entries continue straight on from times_up (…0a), starting at ur0=…0b. Entries run
         * without gaps up to ur237=…f8: 248 - 11 + 1 = 238 ids.
         */
        public static final int ur0=0x7f02000b;
        public static final int ur1=0x7f02000c;
        /**
         * Order is by string, not by number, so ur10 (…0d) comes right after ur1 (…0c) and before
         * ur100.
         */
        public static final int ur10=0x7f02000d;
        public static final int ur100=0x7f02000e;
        public static final int ur101=0x7f02000f;
        public static final int ur102=0x7f020010;
        public static final int ur103=0x7f020011;
        public static final int ur104=0x7f020012;
        public static final int ur105=0x7f020013;
        public static final int ur106=0x7f020014;
        public static final int ur107=0x7f020015;
        public static final int ur108=0x7f020016;
        public static final int ur109=0x7f020017;
        public static final int ur11=0x7f020018;
        public static final int ur110=0x7f020019;
        public static final int ur111=0x7f02001a;
        public static final int ur112=0x7f02001b;
        public static final int ur113=0x7f02001c;
        public static final int ur114=0x7f02001d;
        public static final int ur115=0x7f02001e;
        public static final int ur116=0x7f02001f;
        public static final int ur117=0x7f020020;
        public static final int ur118=0x7f020021;
        public static final int ur119=0x7f020022;
        public static final int ur12=0x7f020023;
        public static final int ur120=0x7f020024;
        public static final int ur121=0x7f020025;
        public static final int ur122=0x7f020026;
        public static final int ur123=0x7f020027;
        public static final int ur124=0x7f020028;
        public static final int ur125=0x7f020029;
        public static final int ur126=0x7f02002a;
        public static final int ur127=0x7f02002b;
        public static final int ur128=0x7f02002c;
        public static final int ur129=0x7f02002d;
        public static final int ur13=0x7f02002e;
        public static final int ur130=0x7f02002f;
        public static final int ur131=0x7f020030;
        public static final int ur132=0x7f020031;
        public static final int ur133=0x7f020032;
        public static final int ur134=0x7f020033;
        public static final int ur135=0x7f020034;
        public static final int ur136=0x7f020035;
        public static final int ur137=0x7f020036;
        public static final int ur138=0x7f020037;
        public static final int ur139=0x7f020038;
        public static final int ur14=0x7f020039;
        public static final int ur140=0x7f02003a;
        public static final int ur141=0x7f02003b;
        public static final int ur142=0x7f02003c;
        public static final int ur143=0x7f02003d;
        public static final int ur144=0x7f02003e;
        public static final int ur145=0x7f02003f;
        public static final int ur146=0x7f020040;
        public static final int ur147=0x7f020041;
        public static final int ur148=0x7f020042;
        public static final int ur149=0x7f020043;
        public static final int ur15=0x7f020044;
        public static final int ur150=0x7f020045;
        public static final int ur151=0x7f020046;
        public static final int ur152=0x7f020047;
        public static final int ur153=0x7f020048;
        public static final int ur154=0x7f020049;
        public static final int ur155=0x7f02004a;
        public static final int ur156=0x7f02004b;
        public static final int ur157=0x7f02004c;
        public static final int ur158=0x7f02004d;
        public static final int ur159=0x7f02004e;
        public static final int ur16=0x7f02004f;
        public static final int ur160=0x7f020050;
        public static final int ur161=0x7f020051;
        public static final int ur162=0x7f020052;
        public static final int ur163=0x7f020053;
        public static final int ur164=0x7f020054;
        public static final int ur165=0x7f020055;
        public static final int ur166=0x7f020056;
        public static final int ur167=0x7f020057;
        public static final int ur168=0x7f020058;
        public static final int ur169=0x7f020059;
        public static final int ur17=0x7f02005a;
        public static final int ur170=0x7f02005b;
        public static final int ur171=0x7f02005c;
        public static final int ur172=0x7f02005d;
        public static final int ur173=0x7f02005e;
        public static final int ur174=0x7f02005f;
        public static final int ur175=0x7f020060;
        public static final int ur176=0x7f020061;
        public static final int ur177=0x7f020062;
        public static final int ur178=0x7f020063;
        public static final int ur179=0x7f020064;
        public static final int ur18=0x7f020065;
        public static final int ur180=0x7f020066;
        public static final int ur181=0x7f020067;
        public static final int ur182=0x7f020068;
        public static final int ur183=0x7f020069;
        public static final int ur184=0x7f02006a;
        public static final int ur185=0x7f02006b;
        public static final int ur186=0x7f02006c;
        public static final int ur187=0x7f02006d;
        public static final int ur188=0x7f02006e;
        public static final int ur189=0x7f02006f;
        public static final int ur19=0x7f020070;
        public static final int ur190=0x7f020071;
        public static final int ur191=0x7f020072;
        public static final int ur192=0x7f020073;
        public static final int ur193=0x7f020074;
        public static final int ur194=0x7f020075;
        public static final int ur195=0x7f020076;
        public static final int ur196=0x7f020077;
        public static final int ur197=0x7f020078;
        public static final int ur198=0x7f020079;
        public static final int ur199=0x7f02007a;
        /**
         * ur2 only appears after ur199, so its id is …7b, not …0d. Code that builds an id from a
         * number cannot add that number to ur0's id.
         */
        public static final int ur2=0x7f02007b;
        public static final int ur20=0x7f02007c;
        public static final int ur200=0x7f02007d;
        public static final int ur201=0x7f02007e;
        public static final int ur202=0x7f02007f;
        public static final int ur203=0x7f020080;
        public static final int ur204=0x7f020081;
        public static final int ur205=0x7f020082;
        public static final int ur206=0x7f020083;
        public static final int ur207=0x7f020084;
        public static final int ur208=0x7f020085;
        public static final int ur209=0x7f020086;
        public static final int ur21=0x7f020087;
        public static final int ur210=0x7f020088;
        public static final int ur211=0x7f020089;
        public static final int ur212=0x7f02008a;
        public static final int ur213=0x7f02008b;
        public static final int ur214=0x7f02008c;
        public static final int ur215=0x7f02008d;
        public static final int ur216=0x7f02008e;
        public static final int ur217=0x7f02008f;
        public static final int ur218=0x7f020090;
        public static final int ur219=0x7f020091;
        public static final int ur22=0x7f020092;
        public static final int ur220=0x7f020093;
        public static final int ur221=0x7f020094;
        public static final int ur222=0x7f020095;
        public static final int ur223=0x7f020096;
        public static final int ur224=0x7f020097;
        public static final int ur225=0x7f020098;
        public static final int ur226=0x7f020099;
        public static final int ur227=0x7f02009a;
        public static final int ur228=0x7f02009b;
        public static final int ur229=0x7f02009c;
        public static final int ur23=0x7f02009d;
        public static final int ur230=0x7f02009e;
        public static final int ur231=0x7f02009f;
        public static final int ur232=0x7f0200a0;
        public static final int ur233=0x7f0200a1;
        public static final int ur234=0x7f0200a2;
        public static final int ur235=0x7f0200a3;
        public static final int ur236=0x7f0200a4;
        public static final int ur237=0x7f0200a5;
        /**
         * ur24 follows ur237 because "237" sorts before "24" as a string.
         */
        public static final int ur24=0x7f0200a6;
        public static final int ur25=0x7f0200a7;
        public static final int ur26=0x7f0200a8;
        public static final int ur27=0x7f0200a9;
        public static final int ur28=0x7f0200aa;
        public static final int ur29=0x7f0200ab;
        public static final int ur3=0x7f0200ac;
        public static final int ur30=0x7f0200ad;
        public static final int ur31=0x7f0200ae;
        public static final int ur32=0x7f0200af;
        public static final int ur33=0x7f0200b0;
        public static final int ur34=0x7f0200b1;
        public static final int ur35=0x7f0200b2;
        public static final int ur36=0x7f0200b3;
        public static final int ur37=0x7f0200b4;
        public static final int ur38=0x7f0200b5;
        public static final int ur39=0x7f0200b6;
        public static final int ur4=0x7f0200b7;
        public static final int ur40=0x7f0200b8;
        public static final int ur41=0x7f0200b9;
        public static final int ur42=0x7f0200ba;
        public static final int ur43=0x7f0200bb;
        public static final int ur44=0x7f0200bc;
        public static final int ur45=0x7f0200bd;
        public static final int ur46=0x7f0200be;
        public static final int ur47=0x7f0200bf;
        public static final int ur48=0x7f0200c0;
        public static final int ur49=0x7f0200c1;
        public static final int ur5=0x7f0200c2;
        public static final int ur50=0x7f0200c3;
        public static final int ur51=0x7f0200c4;
        public static final int ur52=0x7f0200c5;
        public static final int ur53=0x7f0200c6;
        public static final int ur54=0x7f0200c7;
        public static final int ur55=0x7f0200c8;
        public static final int ur56=0x7f0200c9;
        public static final int ur57=0x7f0200ca;
        public static final int ur58=0x7f0200cb;
        public static final int ur59=0x7f0200cc;
        public static final int ur6=0x7f0200cd;
        public static final int ur60=0x7f0200ce;
        public static final int ur61=0x7f0200cf;
        public static final int ur62=0x7f0200d0;
        public static final int ur63=0x7f0200d1;
        public static final int ur64=0x7f0200d2;
        public static final int ur65=0x7f0200d3;
        public static final int ur66=0x7f0200d4;
        public static final int ur67=0x7f0200d5;
        public static final int ur68=0x7f0200d6;
        public static final int ur69=0x7f0200d7;
        public static final int ur7=0x7f0200d8;
        public static final int ur70=0x7f0200d9;
        public static final int ur71=0x7f0200da;
        public static final int ur72=0x7f0200db;
        public static final int ur73=0x7f0200dc;
        public static final int ur74=0x7f0200dd;
        public static final int ur75=0x7f0200de;
        public static final int ur76=0x7f0200df;
        public static final int ur77=0x7f0200e0;
        public static final int ur78=0x7f0200e1;
        public static final int ur79=0x7f0200e2;
        public static final int ur8=0x7f0200e3;
        public static final int ur80=0x7f0200e4;
        public static final int ur81=0x7f0200e5;
        public static final int ur82=0x7f0200e6;
        public static final int ur83=0x7f0200e7;
        public static final int ur84=0x7f0200e8;
        public static final int ur85=0x7f0200e9;
        public static final int ur86=0x7f0200ea;
        public static final int ur87=0x7f0200eb;
        public static final int ur88=0x7f0200ec;
        public static final int ur89=0x7f0200ed;
        public static final int ur9=0x7f0200ee;
        public static final int ur90=0x7f0200ef;
        public static final int ur91=0x7f0200f0;
        public static final int ur92=0x7f0200f1;
        public static final int ur93=0x7f0200f2;
        public static final int ur94=0x7f0200f3;
        public static final int ur95=0x7f0200f4;
        public static final int ur96=0x7f0200f5;
        public static final int ur97=0x7f0200f6;
        public static final int ur98=0x7f0200f7;
        /**
         * ur99 is the last name in sort order and holds the highest id in this class, 0x7f0200f8.
         */
        public static final int ur99=0x7f0200f8;
    }

    /**
     * Holds the string ids. Only app_name is declared here, in type 0x03.
     */
    public static final class string {
        public static final int app_name=0x7f030000;
    }
}
